/*
 * Builds the rows of the VIP purchase list for one VIP level: a header that describes the level,
 * one line for each price option, and a footer with the level's service text. The superclass picks
 * which of getHeader, getContent and getFooter to call for each position. It also supplies the
 * context, activity, price and TAG used here. Each method reuses a recycled view through its
 * ViewHolder tag or inflates its own layout. Tapping a price line hands that option's product id
 * to the activity's purchase call.
 */
package com.talvevik.dating.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.activity.BaseBuyProductActivity;
import com.talvevik.cecommon.adapter.CEBuyVipListAdapter;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.PriceList;
import com.talvevik.cecommon.data.VipPrice;
import com.talvevik.cecommon.utils.BillingUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.util.MiscUtil;

public class DBuyVipListAdapter extends CEBuyVipListAdapter
{
    public DBuyVipListAdapter(BaseBuyProductActivity activity, VipPrice price, MyVipInfo myVipInfo)
    {
        super(activity, price, myVipInfo);
    }

    @Override
    public View getHeader(int position, View convertView)
    {
        // The holder is created only along with a fresh layout and is stored as the view's tag, so
        // a recycled header skips the findViewById lookups.
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.d_inflater_buy_vip_list_header, null);
            holder.vipIcon = convertView.findViewById(R.id.f_buy_vip_header_vip_icon);
            holder.vipName = convertView.findViewById(R.id.f_buy_vip_header_vip_name);
            holder.vipShortDesc = convertView.findViewById(R.id.f_buy_vip_header_vip_short_desc);
            holder.vipDiscountText = convertView.findViewById(R.id.f_buy_vip_header_vip_discount_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The level indexes MiscUtil's icon and name arrays directly, so it must lie inside both.
        // The short description is looked up by name: level 2 reads "ce_vip_short_desc_level_2".
        int level = price.VipLevel;
        holder.vipIcon.setImageResource(MiscUtil.vipLargeIcons[level]);
        holder.vipName.setText(MiscUtil.vipNames[level]);
        holder.vipShortDesc.setText(StringUtil.getResourceFromName("ce_vip_short_desc_level_" + level));
        holder.vipDiscountText.setText(price.DiscountDesc);
        return convertView;
    }

    @Override
    public View getContent(int position, View convertView)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.d_inflater_buy_vip_list_line, null);
            holder.monthIcon = convertView.findViewById(R.id.f_fragment_buy_vip_month_icon);
            holder.monthText = convertView.findViewById(R.id.f_fragment_buy_vip_month_text);
            holder.discountDesc = convertView.findViewById(R.id.f_fragment_buy_vip_discount_desc);
            holder.priceButtonText = convertView.findViewById(R.id.f_fragment_buy_vip_list_line_buy_button);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is the header line
        final PriceList priceList = price.PriceList.get(position - 1);
        // A new listener is set on every bind, so a recycled line buys the option it now shows
        // rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                activity.purchase(priceList.ProductId);
                Log.d(TAG, "productId: " + priceList.ProductId);
            }
        });
        // A local price from BillingUtil is preferred. When that call returns null, the line falls
        // back to the numeric Price turned into text.
        BillingUtil.LocalPriceInfo priceInfo = BillingUtil.trimWithLocalPrice(priceList);
        if (priceInfo != null)
        {
            holder.priceButtonText.setText(priceInfo.price);
        }
        else
        {
            holder.priceButtonText.setText(String.valueOf(priceList.Price));
        }
        holder.priceButtonText.setTag(priceList);
        // The month icon is chosen from both the level and the row position, so the same slot can
        // differ between levels.
        holder.monthIcon.setImageResource(MiscUtil.getVipMonthIcon(price.VipLevel, position));
        holder.monthText.setText(priceList.Month);
        // Visibility is set in both branches because a recycled line may keep the state of an
        // earlier option. INVISIBLE keeps the discount's space, so lines without one stay aligned.
        if (!StringUtil.isNullOrEmpty(priceList.Discount))
        {
            holder.discountDesc.setVisibility(View.VISIBLE);
            holder.discountDesc.setText(priceList.Discount);
        }
        else
        {
            holder.discountDesc.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public View getFooter(int position, View convertView)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.d_inflater_buy_vip_list_footer, null);
            holder.vipServiceDesc = convertView.findViewById(R.id.d_buy_vip_footer_vip_desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The description is looked up by name: level 3 reads "ce_vip_desc_level_3".
        holder.vipServiceDesc.setText(StringUtil.getResourceFromName("ce_vip_desc_level_" + price.VipLevel));
        return convertView;
    }

    /**
     * One holder type serves all three layouts. Each method fills only the fields found in its own
     * layout and leaves the others null.
     */
    private class ViewHolder
    {
        protected ImageView monthIcon;
        protected TextView monthText;
        protected TextView discountDesc;
        protected TextView priceButtonText;
        protected TextView vipServiceDesc;
        protected ImageView vipIcon;
        protected TextView vipName;
        protected TextView vipShortDesc;
        protected TextView vipDiscountText;
    }
}
