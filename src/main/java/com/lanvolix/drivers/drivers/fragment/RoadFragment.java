/*
 * Shows a map with the traffic layer and the device's position, and lets a logged-in user report
 * road conditions from there. Location fixes come from the application-wide LocationService, which
 * delivers them to MyLocationListeners. That listener stores the address text and coordinates in
 * fields that the upload and relocate handlers read later. The listener is registered in initDatas
 * and removed in onDestroyView. Location is stopped in onPause and restarted in onResume only if
 * this fragment stopped it. A RoadEvent with the REFRESH code, delivered through EventBus, asks
 * for a new fix just as the relocate button does.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.RoadAccidentActivity;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.nets.event.RoadEvent;
import com.lanvolix.drivers.drivers.tools.LocationService;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.lanvolix.drivers.drivers.view.MyAlertDialog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.Subscribe;

/**
 * 路况
 */
public class RoadFragment extends BaseFragment {

    private View fragmentView;
    private ImageView iv_frag_road_upload;
    private TextureMapView mv_road_fragmeng_road;
    private ImageView iv_road_fragment_dingwei;

    /**
     * Taken from the map view in initDatas; the location callback and reGetLocation both move it.
     */
    BaiduMap baiduMap;
    private LocationService locationService;

    private MyLocationListeners locationListeners;
    /**
     * Stays null until the first fix arrives; the upload button uses this to tell whether a
     * location is available.
     */
    private String locationDes;
    private String locationLON;//经纬度
    //onPause中停止了定位，onResume时重新开始
    private boolean isPauseStopped = false;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_road, null);
        // initViews must run first, because initDatas attaches listeners to the views it finds.
        initViews();
        initDatas();
        return fragmentView;
    }

    @Override
    protected void onRequestData() {

    }

    private void initViews() {
        iv_frag_road_upload = (ImageView) fragmentView.findViewById(R.id.iv_frag_road_upload);//点击上传路况
        mv_road_fragmeng_road = (TextureMapView) fragmentView.findViewById(R.id.mv_road_fragmeng_road);
        iv_road_fragment_dingwei = (ImageView) fragmentView.findViewById(R.id.iv_road_fragment_dingwei);//重新定位

    }

    private void initDatas() {
        iv_frag_road_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to SignLoginActivity instead of the upload
                // screen.
                if (UserCenter.getInstance().isLogin()) {
                    // TextUtils.isEmpty is true for null, so tapping before any fix only shows the
                    // toast.
                    if(TextUtils.isEmpty(locationDes)){
                        Toast.makeText(getActivity(), "未获取定位数据", Toast.LENGTH_LONG).show();
                    }else{
                        //跳转到路况上传
                        Intent intent = new Intent(getActivity(), RoadAccidentActivity.class);
                        intent.putExtra("road", locationDes);
                        // mCurrentLat and mCurrentLon are set in the same callback as locationDes,
                        // so they hold that fix here; for example, 31.2 and 121.5 are sent as
                        // "31.2,121.5".
                        intent.putExtra("lanlong",mCurrentLat+","+mCurrentLon);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        iv_road_fragment_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.o("重新定位");
                // With location services off, the settings prompt is shown instead of starting a
                // request that cannot succeed.
                if(isLocationEnabled()){
                    reGetLocation();
                }else{
                    openSetting();
                }
            }
        });

        locationListeners = new MyLocationListeners();
        baiduMap = mv_road_fragmeng_road.getMap();
        // Turns on the my-location layer that setMyLocationData draws into.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setTrafficEnabled(true);

        // The LocationService instance belongs to HomeApplication and is shared. This fragment
        // registers a listener on it (removed in onDestroyView), stops it in onPause and starts
        // it again in onResume.
        locationService = ((HomeApplication) getActivity().getApplication()).locationService;
        // Registered whether or not location is enabled, so a later start from reGetLocation or
        // onResume still reaches this listener.
        locationService.registerListener(locationListeners);

        // Same check as the relocate button: start only if the system location setting is on,
        // otherwise prompt.
        if(isLocationEnabled()){
            locationService.start();
        }else{
            openSetting();
        }
    }

    private void openSetting() {
        Toast.makeText(getActivity(), "请打开定位服务", Toast.LENGTH_LONG).show();
        // Declared final so that both button handlers can close this same dialog.
        final MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).builder();
        alertDialog.setTitle("请打开定位服务")
                .setMsg("点击确定打开定位服务")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancle();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Returning from settings does not restart location by itself unless it
                        // was running at onPause; the user then has to tap relocate.
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancle();
                    }
                }).show();

    }

    /**
     * From KitKat on, the LOCATION_MODE setting decides: any mode other than off, such as battery
     * saving, counts as enabled, and a missing setting counts as disabled. Older versions treat a
     * null or empty list of allowed providers as disabled.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);

            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        else
        {
            locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 重新请求定位
     */
    private void reGetLocation() {
        // If a request is already running, only a toast is shown and no second start is issued.
        if (locationService.isStart()) {
            Toast.makeText(getActivity(),"正在定位",Toast.LENGTH_SHORT).show();
            Utils.o("重新定位1");
        } else {
            Utils.o("重新定位2");
            Toast.makeText(getActivity(),"正在重新获取位置",Toast.LENGTH_SHORT).show();
            locationService.start();
            // Recenters on the last stored coordinates, which are still 0.0, 0.0 if no fix has
            // arrived yet.
            LatLng point = new LatLng(mCurrentLat,mCurrentLon);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    /**
     * lastX and myLocationData are not used in this class.
     */
    private Double lastX = 0.0;
    /**
     * Never changed in this class, so every MyLocationData is built with direction 0.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Radius reported by the fix, also used as the marker's accuracy.
     */
    private float mCurrentAccracy;
    private MyLocationData locData;

    MyLocationData myLocationData;


    /**
     * Only the first fix after the fragment is created animates the camera; later fixes only move
     * the marker.
     */
    boolean isFirstLoc = true;


    /**
     * 百度定位
     */
    class MyLocationListeners extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Utils.o("返回的定位数据：null");
            // Skips the fix if there is no location or the map view has not been looked up yet.
            if (bdLocation == null || mv_road_fragmeng_road == null)
                return;

            Utils.o("返回的定位数据：" + bdLocation.getLocTypeDescription());
            Utils.o("返回的定位数据2：" + bdLocation.getLocationDescribe());
            Utils.o("返回的定位数据3：" + bdLocation.getAddress().address);
            Utils.o("返回的定位数据4：" + bdLocation.getAddrStr());
            Utils.o("返回的定位数据5：" + bdLocation.getCoorType());
            Utils.o("返回的定位数据6：" + SDKInitializer.getCoordType());

            // String concatenation writes a null part as the text "null", so locationDes is
            // non-empty after any fix, even if an address part is missing.
            locationDes = bdLocation.getAddrStr() + bdLocation.getLocationDescribe();
            mCurrentLat = bdLocation.getLatitude();
            mCurrentLon = bdLocation.getLongitude();
            mCurrentAccracy = bdLocation.getRadius();

            Utils.o("返回的定位数据7："+mCurrentLat+"::"+mCurrentLon+"::"+mCurrentAccracy);

            locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // Runs for every fix and moves the position marker even when the camera stays where it
            // is.
            baiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centers on the fix at zoom level 18.
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
            System.out.println("输出1："+mCurrentLat);
            System.out.println("输出2："+mCurrentLon);
        }

    }

    /**
     * eventbus
     * @param roadEvent
     */
    @Subscribe
    public void onRoadEvent(RoadEvent roadEvent){
        Utils.o("获取到的Eventbus："+roadEvent.getTypeCode());
        // Other event codes are only logged.
        if(roadEvent.getEventCode() == RoadEvent.EventCode.REFRESH){
            reGetLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停时停止定位
        if (locationService != null && locationService.isStart()) {
            locationService.stop();
            isPauseStopped = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPauseStopped) {
            isPauseStopped = false;
            // Restarts without calling isLocationEnabled again; the listener registered in
            // initDatas receives the resumed fixes.
            locationService.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消定位监听，与onCreateView中的注册对应
        locationService.unregisterListener(locationListeners);
    }
}
