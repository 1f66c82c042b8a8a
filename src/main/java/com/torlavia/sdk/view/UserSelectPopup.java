/*
 * A dropdown popup under an anchor view that lists saved accounts through AccountListAdapter. The
 * constructor filters the caller's list in place, then builds the ListView. Tapping a row passes
 * that record to the select listener and dismisses the popup. removeItem, reachable by the adapter
 * because the popup is passed to it, deletes a record from the same shared list, resizes the popup
 * and notifies the remove listener. The height allows at most two 40dp rows.
 */
package com.torlavia.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torlavia.sdk.adapters.AccountListAdapter;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.utils.DrawableUtil;
import com.torlavia.sdk.utils.ScreenUtil;

import java.util.Iterator;
import java.util.List;

public class UserSelectPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private View anchorView;
    private Context context;
    private OnSelectListener selectListener;
    private OnRemoveListener removeListener;
    private ListView listView;
    private List<LoginInfo> userInfos;
    private AccountListAdapter adapter;

    public UserSelectPopup(View anchor, List<LoginInfo> userInfo) {
        this.anchorView = anchor;
        this.context= anchor.getContext();
        this.userInfos = userInfo;
        if(userInfo!=null){
             // userInfos is the caller's own list, so these removals change it as well. The list
             // must support Iterator.remove.
             for(Iterator<LoginInfo> it=userInfo.iterator();it.hasNext();){
                 LoginInfo info = it.next();
                 if(info.loginType==1){
                     it.remove();
                 }
                 // Type 4 and type 5 records are kept only when they carry a mobile number.
                 if((info.loginType==4||info.loginType==5)&& TextUtils.isEmpty(info.mobile)){
                     it.remove();
                 }
             }

        }
        setupList(context);
    }

    private void setupList(Context context) {
        final Resources res = context.getResources();

        // Resets the configuration of the context's Resources to defaults, which affects later
        // lookups through those resources, not only this popup.
        Configuration defaultConfig = new Configuration();
        defaultConfig.setToDefaults();
        res.updateConfiguration(defaultConfig, res.getDisplayMetrics());

        // The width is taken from the anchor now; an anchor that has not been laid out yet gives
        // 0.
        setWidth(anchorView.getWidth());
        setFocusable(true);
        setOutsideTouchable(true);
        updateHeight();

        listView = new ListView(context);
        listView.setBackgroundDrawable(DrawableUtil.getRoundRectBorderDrawable(Color.WHITE, 0, 0, ScreenUtil.getPixelWith750(10),
                ScreenUtil.getPixelWith750(10), ScreenUtil.getPixelWith750(1), Color.LTGRAY));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // be added after the pressed one.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, DrawableUtil.getRoundRectDrawable(0x88FD3870, ScreenUtil.getPixelWith750(10)));
        stateListDrawable.addState(new int[]{}, DrawableUtil.getRoundRectDrawable(0, 0));
        listView.setSelector(stateListDrawable);

        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        setContentView(listView);

        adapter = new AccountListAdapter(context, userInfos, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    public void show() {
        // The negative offset equals the 1-unit border width, so the list overlaps the anchor's
        // bottom edge.
        showAsDropDown(anchorView, 0, -1 * ScreenUtil.getPixelWith750(1));
    }

    /**
     * List.remove matches by equals. update then applies the new height to the popup while it is
     * already showing.
     */
    public void removeItem(LoginInfo info){
        userInfos.remove(info);
        adapter.notifyDataSetChanged();
        updateHeight();
        update(getWidth(),getHeight());
        if(removeListener != null) {
            removeListener.onItemRemoved(info);
        }
    }

    /**
     * For example, three accounts give 2 × dip2px(40), one account gives one row, and an empty
     * list still keeps one row's height.
     */
    public void updateHeight(){
        if(userInfos!=null&&!userInfos.isEmpty()){
            if(userInfos.size()>2){//最多显示两个
                setHeight(ScreenUtil.dip2px(40)*2);
            }else{
                setHeight(ScreenUtil.dip2px(40)*userInfos.size());
            }
        }else{
            setHeight(ScreenUtil.dip2px(40));
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userInfos, the same list the adapter shows. The popup is dismissed even
        // when no listener is set.
        if(userInfos!=null&&!userInfos.isEmpty()){
            if(selectListener != null) {
                selectListener.onItemSelected(userInfos.get(position));
            }
        }
        dismiss();
    }

    public interface OnSelectListener {
        void onItemSelected(LoginInfo info);
    }

    public interface OnRemoveListener {
        void onItemRemoved(LoginInfo info);
    }
}
