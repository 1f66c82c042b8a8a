/*
 * Turns a list of PayInfo entries into payment-method rows, each with the entry's name, a logo
 * chosen from its tid and a recommendation badge shown when recommend is "1". Rows are recycled
 * through a view holder stored as the view's tag.
 */
package com.torlavia.sdk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavia.sdk.entity.PayInfo;
import com.torlavia.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * Description: 支付列表适配器
 */
public class PayListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null: getCount calls size on it.
     */
    private List<PayInfo> payList;

    public PayListAdapter(Context context, List<PayInfo> payList) {
        this.context = context;
        this.payList = payList;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    /**
     * getItem and getItemId return fixed values; rows are bound straight from payList by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayViewHolder viewHolder = null;
        // A new row is inflated and its child views looked up once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtil.getLayout(context, "xn_item_pay"), null);
            viewHolder = new PayViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(payList.get(position).name);
        // The tid picks the logo resource: "2" gives xn_logo_alipay, "3" xn_logo_union, "22"
        // xn_logo_qq, and "19", "7" and "23" all give xn_logo_wx; any other tid sets no logo.
        if (payList.get(position).tid.equals("2")) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_alipay"));
        } else if (payList.get(position).tid.equals("19")) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_wx"));
        } else if (payList.get(position).tid.equals("3")) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_union"));
        } else if (payList.get(position).tid.equals("7")) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_wx"));
        } else if ("22".equals(payList.get(position).tid)) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_qq"));
        } else if ("23".equals(payList.get(position).tid)) {
            viewHolder.logoImage.setImageResource(ResourceUtil.getDrawable(context, "xn_logo_wx"));
        }
        // Both branches set visibility, so a recycled row never keeps the badge from its earlier
        // entry; recommend must be non-null for this call.
        if (payList.get(position).recommend.equals("1")) {
            viewHolder.recommendImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recommendImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one row so getView need not search for them again on reuse.
     */
    private class PayViewHolder {

        private ImageView logoImage;
        private TextView nameText;
        private ImageView recommendImage;
        private RelativeLayout itemLayout;

        public PayViewHolder(View convertView) {
            logoImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_pay_logo"));
            nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_pay_name"));
            recommendImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_recommd"));
            itemLayout = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(context, "rl_pay_item"));
        }

    }
}
