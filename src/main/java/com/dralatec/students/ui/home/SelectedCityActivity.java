/*
 * Lets the user pick a city from a server list, with live search and a line showing the current or
 * located city. initView requests the city list and, when no city name is stored, starts a
 * location lookup; handleStateMessage fills the lists from the replies. Search text from
 * ClearEditText filters the full list, and tapping a row stores that city in UserContext and
 * closes the screen.
 */
package com.dralatec.students.ui.home;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.HomeCityAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.LocationUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.ArrayList;
import java.util.List;

public class SelectedCityActivity extends BaseActivity implements ClearEditText.OnSearchChangeListener{

	private ListView listview;
    private ClearEditText et_search;
    /**
     * Search results buffer, cleared on every search; tempDatas keeps the full list that searches
     * filter.
     */
    private List<HomeCityBean> mDatas;
    private List<HomeCityBean> tempDatas;
    private HomeCityAdapter adapter;


	private TextView tv_location;

    @Override
    protected void initView() {
        setTitleName(R.string.select_city_title_text);
        initTitleBack();
        tv_location=getView(R.id.tv_location);
        listview = getView(R.id.listview);
        et_search = getView(R.id.et_search);

        mDatas = new ArrayList<>();
        tempDatas = new ArrayList<>();
        // The adapter gets its own list, filled by addAll when the city reply arrives.
        adapter=new HomeCityAdapter(mContext,new ArrayList<HomeCityBean>());
        listview.setAdapter(adapter);

        homeAccess.getCity(getHandler());

        String cityName= UserContext.getCityBean().getName();
        // With no city name yet, a location lookup starts under a dialog; its success arrives as
        // MessageType.LOCATION_END.
        if(BeanUtils.hasEmptyBB(cityName)) {
            showLodingDialog(R.string.dialog_location_tip);
            LocationUtils.getInstance(mContext, getHandler()).start();
        }else {
            tv_location.setText("当前定位:"+cityName);
        }

    }

    @Override
    protected void initListener() {
        et_search.setOnSearchChangeListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped adapter item becomes the stored city before the screen closes.
                UserContext.setCityBean(adapter.getItem(position));
                SelectedCityActivity.this.finish();
            }


        });

	}

	@Override
	public void onSearchChange(String data) {
		searchText(data);
	}

	private void searchText(String name) {
        // Cleared first so results from earlier keystrokes do not pile up.
        mDatas.clear();
        // Empty text skips filtering and hands the list back to adapter.initData.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < tempDatas.size(); i++) {
                if (isEquals(name, i)) {
                    mDatas.add(tempDatas.get(i));
                }
            }
            adapter.setSearchData(mDatas);
        } else {
            adapter.initData();
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean isEquals(String name, int index) {
        // A match is either the uppercased name containing the uppercased query, or the name's
        // pinyin head equal to it exactly: for a name "Harbin", query "bin" becomes "BIN" and is
        // found in "HARBIN".
        String cityName = tempDatas.get(index).getName().toUpperCase();
        String allPinyin = BeanUtils.getPinYinHead(tempDatas.get(index).getName());
        name = name.toUpperCase();
        return cityName.contains(name) || allPinyin.equals(name);
    }
    @Override
    protected void handleStateMessage(Message msg, CommonResult baseResult) {
        // Any reply closes the dialog, so the location dialog can close as soon as the city list
        // arrives.
        dimssDialog();
        super.handleStateMessage(msg, baseResult);
        switch (msg.what){
            case MessageId.GET_ADDRESS_END://获取城市成功
                DynaCommonResult commonResult = (DynaCommonResult) baseResult;
                List<HomeCityBean> cityBeanList=commonResult.getArrayData(HomeCityBean.class);
                // The same city list fills the adapter, the search buffer and the full list used
                // for filtering.
                adapter.addAll(cityBeanList);
                mDatas.addAll(cityBeanList);
                tempDatas.addAll(cityBeanList);
        		break;
            case MessageId.GET_ADDRESS_ERR://获取城市失败
                showToast(baseResult.msg);
                break;


            case MessageType.LOCATION_END://定位成功
                // The name is read from UserContext at this point and shown without the prefix
                // used in initView.
                tv_location.setText(UserContext.getCityBean().getName());
                break;
        }


    }

    @Override
    protected int initLayout() {
        return R.layout.activity_selected_city;
    }
}
