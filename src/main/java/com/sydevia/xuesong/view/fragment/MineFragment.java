/*
 * Shows the signed-in user's name and phone number and offers logout and an About screen. initView
 * builds the logout confirmation dialog and then calls loadUserInfo. That request's callback posts
 * the response detail map as message 101 to UserInfoHandler, which writes userName and userPhone
 * into the two text views. Confirming logout blanks the stored session entries, opens
 * LoginActivity and finishes the host activity. Cancelling only dismisses the dialog.
 */
package com.sydevia.xuesong.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.base.BaseFragment;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.view.activity.AboutActivity;
import com.sydevia.xuesong.view.activity.LoginActivity;
import com.sydevia.xuesong.view.dialog.CommonDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class MineFragment extends BaseFragment implements CommonDialog.CommonDialogListener {
    @BindView(R.id.exitLoginLinearLayout)
    LinearLayout exitLoginLinearLayout;
    @BindView(R.id.headPicture)
    ImageView headPicture;
    @BindView(R.id.companyName)
    TextView companyName;
    @BindView(R.id.telephone)
    TextView telephone;
    private CommonDialog logoffDialog;
    /**
     * Created with the fragment, so the no-argument Handler constructor ties it to the Looper of
     * the creating thread; handleMessage runs on that thread and touches the text views there.
     */
    private UserInfoHandler handler = new UserInfoHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDialogClick(CommonDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.logoffDelete:
                dialog.dismiss();
                break;
            case R.id.logoffConfirm:
                // Both entries are overwritten with empty strings, not removed. The host is
                // finished after LoginActivity starts, so going back does not return to this
                // screen.
                SpUtil.put(getHostActivity(), "cookie", "");
                SpUtil.put(getHostActivity(), "JSESSIONID", "");
                startActivity(new Intent(getHostActivity(), LoginActivity.class));
                getHostActivity().finish();
                break;
        }
    }

    @Override
    protected void initView(View view) {
        // The two button ids passed here are the two cases handled in onDialogClick.
        logoffDialog = new CommonDialog(getHostActivity(), R.layout.view_dialog_logoff, new int[]{R.id.logoffDelete, R.id.logoffConfirm});
        logoffDialog.setDialogListener(this);
        loadUserInfo();
    }

    private void loadUserInfo() {
        loadingDialog.showLoading();
        apiService.getUserInfo().enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, final Response<HomeBean> response) {
                // Only the code "0000" counts as success. For any other code the server message is
                // shown, and the leading "" turns a null message into the text "null".
                String result = response.body().getCode();
                if ("0000".equals(result)) {
                    Map dataMap = (Map) response.body().getDetail();
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = dataMap;
                    // sendMessage only queues the map, so the loading dialog below is cancelled
                    // before the handler fills the views.
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(getHostActivity(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // No message is sent on a transport failure, so the name and phone views keep
                // their earlier text.
                loadingDialog.cancel();
                Toast.makeText(getHostActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.exitLoginLinearLayout, R.id.aboutLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exitLoginLinearLayout:
                logoffDialog.show();
                break;
            case R.id.aboutLinearLayout:
                openActivity(getHostActivity(), new Intent(getHostActivity(), AboutActivity.class));
                break;
        }
    }

    private class UserInfoHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 101:
                    // A null detail map makes both views show the literal text "null". A map that
                    // lacks a key passes null to setText, which leaves that view empty.
                    Map map = (Map) msg.obj;
                    String userName = map == null ? null : (String) map.get("userName");
                    companyName.setText(map == null ? "null" : userName);
                    String userPhone = map == null ? null : (String) map.get("userPhone");
                    telephone.setText(map == null ? "null" : userPhone);
                    break;

            }
        }
    }
}
