/*
 * Sets up the application on start. It writes default coordinates to Prefs, initializes Fresco,
 * starts AMap location updates every 10 seconds, and requests initialization data through
 * HttpInit. The location callback and the init success callback both write to the same Prefs store
 * through the saved base context. Readers therefore see the fallback coordinates until the first
 * successful fix replaces them, and they see server settings only after the init request succeeds.
 * A failed init request only shows a toast.
 */
package cn.selmenex.gouwuzhijing;

import android.content.Context;
import android.graphics.Color;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.finalteam.galleryfinal.ThemeConfig;
import cn.selmenex.ben.base.UMApplication;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.HttpInit;
import cn.selmenex.gouwuzhijing.http.entity.Initialize;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;

import es.dmoral.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.EApplication;

@EApplication
public class GApplication extends UMApplication implements AMapLocationListener {
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption ;
    /**
     * Base context captured in onCreate. Every Prefs write and toast in the callbacks uses it, so
     * it must be set before location() and http() run.
     */
    private Context context;

    /**
     * Static gallery theme, built once when the class loads: an orange title bar with black title
     * text and icons, plus custom back, rotate, crop and camera icons.
     */
    public static ThemeConfig GALLERY_FINAL_THEME = new ThemeConfig.Builder()
            .setTitleBarBgColor(Color.rgb(0xFF, 0x57, 0x22)).setTitleBarTextColor(Color.BLACK).setTitleBarIconColor(Color.BLACK)
            .setFabNornalColor(Color.RED).setFabPressedColor(Color.BLUE).setCheckNornalColor(Color.WHITE).setCheckSelectedColor(Color.BLACK)
            .setIconBack(R.drawable.ic_gf_triangle_arrow).setIconRotate(R.drawable.ic_gf_rotate).setIconCrop(R.drawable.ic_gf_default_photo)
            .setIconCamera(R.drawable.camera).build();

    @Override
    public void onCreate() {
        // Set first so that the Prefs writes and the callbacks started below already have a
        // context.
        context = getBaseContext();
        super.onCreate();

        // Fallback coordinates stored as strings. onLocationChanged overwrites them in the same
        // string form on each successful fix.
        Prefs.with(context).write("userLat","36.66041");
        Prefs.with(context).write("userLng","117.13789");

        Fresco.initialize(this);
        location();
        http();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here lets classes in secondary dex files load before onCreate runs.
        MultiDex.install(this);
    }

    public void http() {
        // On success, each Initialize field is copied under its own Prefs key. sys_web_service is
        // written as a fixed string rather than taken from the response.
        HttpInit.init(context, new OnSuccessListener<Initialize>() {
            @Override
            public void onSuccess(Initialize initialize) {
                Prefs.with(context).write("id_",initialize.getId_());
                Prefs.with(context).write("sys_web_service","https://www.mall.example/wxg/");
                Prefs.with(context).write("service_tel",initialize.getService_tel());
                Prefs.with(context).write("user_exchange",initialize.getUser_exchange());
                Prefs.with(context).write("score_exchange",initialize.getScore_exchange());
                Prefs.with(context).write("right_give_exchange",initialize.getRight_give_exchange());
                Prefs.with(context).write("infinitecoin_exchange",initialize.getInfinitecoin_exchange());
                Prefs.with(context).write("money_business_exchange",initialize.getMoney_business_exchange());
                Prefs.with(context).write("business_exchange",initialize.getBusiness_exchange());
                Prefs.with(context).write("is_weekend_apply",initialize.getIs_weekend_apply());
                Prefs.with(context).write("cycle_apply",initialize.getCycle_apply());
                Prefs.with(context).write("register_reward",initialize.getRegister_reward());
                Prefs.with(context).write("recomm_reward",initialize.getRecomm_reward());
                Prefs.with(context).write("total_reward",initialize.getTotal_reward());
                Prefs.with(context).write("user2_exchange",initialize.getUser2_exchange());
                Prefs.with(context).write("user3_exchange",initialize.getUser3_exchange());
                Prefs.with(context).write("gold_nedd_consume",initialize.getGold_nedd_consume());
                Prefs.with(context).write("score_upper",initialize.getScore_upper());
                Prefs.with(context).write("server_time",initialize.getServer_time());

            }

            @Override
            public void onFailed(String message) {
                // Failure and error each show a short toast; no Prefs keys are written and the
                // request is not retried.
                ToastUtils.showToast(context,Constants.ON_FAILED_MESSAGE);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context,Constants.ON_ERROR_MESSAGE);
            }
        });
    }
    public void location() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getBaseContext());
        // Options must be applied to the client before startLocation(). The listener is this
        // application, so each fix arrives in onLocationChanged.
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔为10秒
        mLocationOption.setInterval(1000*10);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored. For an error code other than success, only the code and info
        // are logged and the stored coordinates stay as they were.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                // Doubles become strings by concatenation; for example, a latitude of 36.66041 is
                // stored as "36.66041", the same form as the defaults written in onCreate.
                Prefs.with(context).write("userLat",amapLocation.getLatitude()+"");
                Prefs.with(context).write("userLng",amapLocation.getLongitude()+"");
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }
}
