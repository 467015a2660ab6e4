/*
 * Plays a live stream from one camera through the EZOpenSDK player on a full-screen surface. On
 * opening, the screen reads apiKey, secret and serialNumber from the "map" extra. It reuses a
 * cached access token if that token has not expired, or else fetches a new one over Retrofit, and
 * then creates the player. One Handler receives both the token result and the player's status
 * messages. Those messages move an approximate loading percentage, hide the loader or show an
 * error tip, and the player is released in onDestroy.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.app.MyApplication;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.view.loading.LoadingTextView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class VideoActivity extends BaseActivity implements Handler.Callback, SurfaceHolder.Callback {

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.realplay_loading)
    LoadingTextView realplayLoading;
    @BindView(R.id.realplay_loading_rl)
    RelativeLayout realplayLoadingRl;
    @BindView(R.id.realplay_tip_tv)
    TextView realplayTipTv;
    private SurfaceHolder surfaceHolder;
    private EZPlayer player;
    /**
     * Intent extras as a map, read for the keys apiKey, secret and serialNumber; those values must
     * be Strings or the casts throw ClassCastException.
     */
    private Map<String, Object> params;

    /**
     * Created in onCreate before startPlay, because startPlay's progress update and the token
     * callback both post to it. It also becomes the player's message target in initSurface.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the activity was started without a "map" extra.
        params = ((SerializableMap) getIntent().getSerializableExtra("map")).getMap();
        mHandler = new Handler(this);
        startPlay();
    }

    private void startPlay() {
        /**
         * 设置屏幕常亮
         * keep the screen on while playing
         */
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        // Runs on every onCreate and comes before every EZOpenSDK.getInstance() call in this
        // class.
        EZOpenSDK.initLib(MyApplication.getInstance(), (String) params.get("apiKey"));
        // expireTime is held as epoch milliseconds. The default 0 means no token has been stored,
        // and that case always takes the request path.
        Long expireTime = (Long) SpUtil.get(VideoActivity.this, "expireTime", 0L);
        if (new Date().getTime() < expireTime && expireTime != 0) { // 未过期
            Log.i("xiaoming_VideoActivity", "initView: token继续使用");
            EZOpenSDK.getInstance().setAccessToken((String) SpUtil.get(VideoActivity.this, "accessToken", ""));
            initSurface();
        } else {
            requestToken();
            Log.i("xiaoming_VideoActivity", "initView: tooken过期了");

        }

        // Runs on both paths, so 0% shows while the token request or the player start is still
        // pending.
        updateLoadingProgress(0);
    }


    private void requestToken() {
        // Asynchronous: the player is created only after a successful response reaches
        // handleMessage as message 101, not during this call.
        Call<Object> call = apiService.getAccessToken((String) params.get("apiKey"), (String) params.get("secret"));

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                // Numbers in the parsed map arrive as Double, so a missing "code" throws
                // NullPointerException and any other boxed type throws ClassCastException.
                Map<String, Object> resMap = JsonUtil.fromJsonToMap(response.body().toString());
                Integer code = ((Double) resMap.get("code")).intValue();
                if (code == 200) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    // Hands the data map to the Handler so that storing the token and creating the
                    // player happen in handleMessage, where the player's own messages are also
                    // handled.
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = dataMap;
                    mHandler.sendMessage(msg);

                } else {
                    // A non-200 code leaves no player created, so the screen stays on the loading
                    // view and nothing retries.
                    Toast.makeText(VideoActivity.this, "token获取失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(VideoActivity.this, "token获取失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initSurface() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Player messages go to mHandler, so progress and failures arrive in handleMessage. The
        // holder is attached here as well, because the surface may already exist when the token
        // arrives late and surfaceCreated will not fire again.
        player = EZOpenSDK.getInstance().createPlayer((String) params.get("serialNumber"), 1);
        player.setHandler(mHandler);
        player.setSurfaceHold(surfaceHolder);
        player.startRealPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is still null when the token request never succeeded, and then there is nothing
        // to stop or release.
        if (player != null) {
            player.stopRealPlay();
            player.release();
        }
    }


    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onRightClick() {

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Re-attaches the surface to the player each time the surface is created again.
        if (player != null) {
            player.setSurfaceHold(holder);
        }
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface so the player does not keep a reference to a destroyed surface.
        if (null != player) {
            player.setSurfaceHold(null);
        }
        surfaceHolder = null;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Codes 100, 125, 126 and 127 each restart the progress display at a fixed step of 20, 40,
        // 60 or 80 percent. Code 101 is posted by requestToken, and the other codes come from the
        // player.
        switch (msg.what) {

            case 103: // play failed
                handlePlayFail(msg.obj);
                break;

            case 102: // loading finished
                realplayLoading.setVisibility(View.GONE);
                realplayLoadingRl.setVisibility(View.GONE);
                break;
            case 100:
                updateLoadingProgress(20);
                break;
            case 125:
                updateLoadingProgress(40);
                break;
            case 126:
                updateLoadingProgress(60);
                break;
            case 127:
                updateLoadingProgress(80);

                break;
            case 101://token

                Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                // longValue drops any fraction of the parsed number. startPlay reads both stored
                // values back on the next launch.
                SpUtil.put(VideoActivity.this, "expireTime", ((Double) dataMap.get("expireTime")).longValue());
                SpUtil.put(VideoActivity.this, "accessToken", (String) dataMap.get("accessToken"));
                EZOpenSDK.getInstance().setAccessToken((String) dataMap.get("accessToken"));
                // A token that arrives after the screen closed is kept, but no player is made:
                // onDestroy has already run and would never release it.
                if (!isDestroyed()) {
                    initSurface();
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }


    private void updateLoadingProgress(int beginProgress) {
        // The tag records the latest step, so a delayed update from an earlier step can tell that
        // a newer step has replaced it.
        realplayLoading.setTag(beginProgress);
        realplayLoading.setText(beginProgress + "%");

        final int currentProgress = beginProgress;
        // After 500 ms, if no later step was set, the text moves up by a random 0 to 19. For
        // example, step 40 shows 40% at once and then a value from 40% to 59%. The int sum is
        // computed before "%" is appended.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // realplayLoading is null once VideoActivity_ViewBinding.unbind has cleared it.
                if (realplayLoading != null) {
                    Integer tag = (Integer) realplayLoading.getTag();
                    if (tag != null && tag.intValue() == currentProgress) {
                        Random rand = new Random();
                        realplayLoading.setText(currentProgress + rand.nextInt(20) + "%");
                    }
                }
            }
        }, 500);
    }

    /**
     * 播放失败消息处理
     */
    private void handlePlayFail(Object obj) {
        // Without an ErrorInfo the code stays 0, which falls to the default branch of
        // showPlayError.
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog("xiaoming_VideoActivity", "handlePlayFail:" + errorInfo.errorCode);
        }

        if (null != player) {
            // Stops the stream but keeps the player object, which onDestroy still releases.
            player.stopRealPlay();
        }

        showPlayError(errorCode);
    }

    /**
     * 显示播放失败提示
     */
    private void showPlayError(int errorCode) {
        LogUtil.i("xiaoming_VideoActivity", "updateRealPlayFailUI: errorCode:" + errorCode);
        String errorStr = null;

        // Codes 101011, 120005 and 400902 leave errorStr null, so no tip appears. Three other
        // codes map to fixed strings. Any other code, including 0, gets a generic play-failure tip
        // built from the code.
        switch (errorCode) {
            case 101011:
            case 120005:
                // no tip for these codes
                break;
            case 400034:
                errorStr = getString(R.string.realplay_fail_connect_device);
                break;
            case 400901:
                errorStr = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400902:
                break;
            case 380045:
                errorStr = getString(R.string.remoteplayback_over_link);
                break;
            default:
                errorStr = Utils.getErrorTip(VideoActivity.this, R.string.realplay_play_fail, errorCode);
                break;
        }

        if (!TextUtils.isEmpty(errorStr)) {
            showTip(errorStr);
        }
    }

    /**
     * 显示提示语
     */
    private void showTip(String str) {
        // Only the percentage text is hidden; its surrounding layout realplayLoadingRl stays as it
        // was.
        realplayLoading.setVisibility(View.GONE);
        realplayTipTv.setVisibility(View.VISIBLE);
        realplayTipTv.setText(str);
    }
}
