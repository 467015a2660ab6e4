/*
 * Shows the home menu of eight tiles and turns the first tile on or off from the server's top-menu
 * reply. onCreate sets up the toolbar and calls loadHomeMenu. That method queues the menu request
 * and, right after it, the user-info request that stores the user id. The menu callback does not
 * touch views; it posts message 101 with the detail map, or 102 on network failure, to
 * MessageHandler, which sets tile 1's image and clickability. Tapping an enabled tile 1 opens
 * MainActivity with that tile's label as the toolbar title and closes this screen.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

/**
 * 首页菜单界面
 */

public class HomeActivity extends BaseActivity {

    /**
     * Built with the activity, so it handles messages on the looper of the thread that constructed
     * the activity; it is the only path by which request results reach the tile views.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Each tile is a LinearLayout container with its own icon and label; the fields are not
     * private because HomeActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.home_imageview_1)
    ImageView homeImageview1;
    @BindView(R.id.home_textview_1)
    TextView homeTextview1;
    @BindView(R.id.home_1)
    LinearLayout home1;
    @BindView(R.id.home_imageview_2)
    ImageView homeImageview2;
    @BindView(R.id.home_textview_2)
    TextView homeTextview2;
    @BindView(R.id.home_2)
    LinearLayout home2;
    @BindView(R.id.home_imageview_3)
    ImageView homeImageview3;
    @BindView(R.id.home_textview_3)
    TextView homeTextview3;
    @BindView(R.id.home_3)
    LinearLayout home3;
    @BindView(R.id.home_imageview_4)
    ImageView homeImageview4;
    @BindView(R.id.home_textview_4)
    TextView homeTextview4;
    @BindView(R.id.home_4)
    LinearLayout home4;
    @BindView(R.id.home_imageview_5)
    ImageView homeImageview5;
    @BindView(R.id.home_textview_5)
    TextView homeTextview5;
    @BindView(R.id.home_5)
    LinearLayout home5;
    @BindView(R.id.home_imageview_6)
    ImageView homeImageview6;
    @BindView(R.id.home_textview_6)
    TextView homeTextview6;
    @BindView(R.id.home_6)
    LinearLayout home6;
    @BindView(R.id.home_imageview_7)
    ImageView homeImageview7;
    @BindView(R.id.home_textview_7)
    TextView homeTextview7;
    @BindView(R.id.home_7)
    LinearLayout home7;
    @BindView(R.id.home_imageview_8)
    ImageView homeImageview8;
    @BindView(R.id.home_textview_8)
    TextView homeTextview8;
    @BindView(R.id.home_8)
    LinearLayout home8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setToolbarVisibility(false, false);
        setToolbarTitle(getString(R.string.toolbat_home));
        loadHomeMenu();
    }


    /**
     * Shows the loading dialog, queues the top-menu call, then starts saveUserId at once. The two
     * requests run independently and either may finish first; only the menu call closes the
     * dialog.
     */
    private void loadHomeMenu() {
        Call<HomeBean> homeCall = apiService.getTopMenu();
        loadingDialog.showLoading();
        homeCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Only a code of "0000" passes the detail on; any other code shows the server's
                // message, where "" + a null message gives the text "null", and leaves tile 1 as
                // the layout set it.
                if ("0000".equals(response.body().getCode())) {
                    // The detail is read as a map whose "DQHZ" entry decides tile 1 in the
                    // handler.
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = map;
                    // Message 101 carries the map as obj; Message.obtain takes an instance from
                    // the shared pool instead of allocating one.
                    messageHandler.sendMessage(message);
                } else {
                    Toast.makeText(HomeActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Closed on both code branches, after the message is queued, so an error reply
                // does not leave the dialog open.
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                //请求失败
                loadingDialog.cancel();
                Log.i("xuesong_HomeActivity", "onFailure: " + t.getMessage());
                // Message 102 has no payload and makes the handler grey out tile 1.
                messageHandler.sendEmptyMessage(102);
            }
        });


        saveUserId();
    }

    /**
     * Fetches the current user and stores its id in preferences under "userId"; a failure or a
     * code other than "0000" stores nothing and shows nothing.
     */
    private void saveUserId() {
        //保存UserId
        Call<HomeBean> userInfoCall = apiService.getUserInfo();
        userInfoCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    Map<String, Object> infoMap = (Map<String, Object>) response.body().getDetail();
                    // The id is cast from Double and narrowed with intValue, e.g. 1024.0 is saved
                    // as 1024.
                    Double userId = (Double) infoMap.get("userId");
                    SpUtil.put(HomeActivity.this, "userId", userId.intValue());
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {

            }
        });
    }

    /**
     * Tile 1 is enabled with the selected image only when the "DQHZ" entry holds a menuUrl that is
     * not "", otherwise it is disabled with the unselected image.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 101:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    try {
                        // A missing "DQHZ" entry throws here and lands in the catch; a null
                        // menuUrl is not equal to "" and so enables the tile.
                        if(!"".equals(((Map<String, Object>)map.get("DQHZ")).get("menuUrl"))){
                            home1.setClickable(true);
                            homeImageview1.setImageResource(R.drawable.home_selected_1);
                        }else{
                            homeImageview1.setImageResource(R.drawable.home_unselected_1);
                            home1.setClickable(false);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the map falls back to the same disabled state
                        // as a network failure.
                        e.printStackTrace();
                        homeImageview1.setImageResource(R.drawable.home_unselected_1);
                        home1.setClickable(false);
                    }

                    break;
                case 102:
                    homeImageview1.setImageResource(R.drawable.home_unselected_1);
                    home1.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * All eight containers route here, but only home_1 has a case; the other ids reach default and
     * do nothing.
     */
    @OnClick({R.id.home_1, R.id.home_2, R.id.home_3, R.id.home_4, R.id.home_5, R.id.home_6, R.id.home_7, R.id.home_8})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.home_1:
                // Passes tile 1's label under "toolBatTitle" and finishes, so going back from
                // MainActivity does not return to this screen.
                openActivityWithExtra(this, MainActivity.class, "toolBatTitle", homeTextview1.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

}
