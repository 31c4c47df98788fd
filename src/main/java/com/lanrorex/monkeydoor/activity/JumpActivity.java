/*
 * Shows the service types of one category, passed in by the launching intent, as a vertical list
 * in which each row has an icon loaded with Picasso and a name. Tapping a row first switches on
 * the item's type and then compares its action string. List actions open a type-specific list
 * activity and hand over the whole item. The "no" action always opens DevelopmentDoingActivity.
 * For one type, a form action opens DetailsActivity with separate field extras. initViews relies
 * on categoryItem, which setContentLayout reads from the intent beforehand.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.CategoryItem;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;
import com.lanrorex.monkeydoor.recyclerview.CommonAdapter;
import com.lanrorex.monkeydoor.recyclerview.ViewHolder;
import com.squareup.picasso.Picasso;

public class JumpActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * The launching intent must carry a serializable CategoryItem under "CategoryItem". initViews
     * dereferences it without a null check.
     */
    private CategoryItem categoryItem;
    /**
     * Binds one row per entry of categoryItem.getServiceTypes(), in list order.
     */
    private CommonAdapter<ServiceTypeItem> adapter;
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_azwx_layout);
        // The extra key must match exactly the one the caller used when putting the CategoryItem.
        categoryItem = (CategoryItem)getIntent().getSerializableExtra("CategoryItem");
    }

    @Override
    protected void initViews() {
        tv_title.setVisibility(View.VISIBLE);
        // The toolbar title comes from the category, so each category opened here gets its own
        // heading.
        tv_title.setText(categoryItem.getCategoryName());
        iv_back.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Each row is inflated from list_service_item, and convert fills it from the
        // ServiceTypeItem at that position.
        adapter = new CommonAdapter<ServiceTypeItem>(this,R.layout.list_service_item,categoryItem.getServiceTypes()) {
            @Override
            public void convert(ViewHolder helper, final ServiceTypeItem item, int position) {
                ImageView imageView = helper.getView(R.id.iv_service_img);
                // Picasso loads the icon asynchronously from whatever getIcon returns, so the row
                // shows before the image arrives.
                Picasso.with(getApplicationContext()).load(item.getIcon()).into(imageView);
                TextView textView = helper.getView(R.id.tv_service_name);
                textView.setText(item.getServiceTypeName());
                // A new listener is attached every time a row is bound. setOnClickListener
                // replaces the previous one, so a recycled row always acts on its current item.
                LinearLayout linearLayout = helper.getView(R.id.ll_item);
                // item is declared final so that this anonymous listener can capture it.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types not listed here fall to default and do nothing. Inside each case,
                        // getAction must be non-null because equals is called on it, and an action
                        // matching none of the branches does nothing.
                        switch (item.getType()) {
                            case Constant.HOME_TYPE_AZ:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intentAZWX = new Intent(JumpActivity.this, AZWXListActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The whole item travels as a Serializable under
                                    // "ServiceTypeItem", so the target activity must read that
                                    // same key.
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intentAZWX.putExtras(bundle);
                                    startActivity(intentAZWX);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // This branch has the same list and "no" handling as the case above
                            // and also routes list actions to AZWXListActivity.
                            case Constant.HOME_TYPE_AZWX:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intent = new Intent(JumpActivity.this, AZWXListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // List actions of this type go to FWFXListActivity with the same
                            // "ServiceTypeItem" extra.
                            case Constant.HOME_TYPE_FWFX:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intentList = new Intent(JumpActivity.this, FWFXListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intentList.putExtras(bundle);
                                    startActivity(intentList);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // List actions of this type go to BJQXListActivity with the same
                            // "ServiceTypeItem" extra.
                            case Constant.HOME_TYPE_BJQX:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intent = new Intent(JumpActivity.this, BJQXListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // List actions of this type go to BMHLListActivity with the same
                            // "ServiceTypeItem" extra.
                            case Constant.HOME_TYPE_BMHL:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intent = new Intent(JumpActivity.this, BMHLListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // This is the only type whose form action starts an activity.
                            case Constant.HOME_TYPE_DSKD:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){
                                    Intent intent = new Intent(JumpActivity.this, DSKDListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ServiceTypeItem", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){
                                    // The form path sends individual primitive extras instead of
                                    // the serialized item. DetailsActivity must read these keys
                                    // exactly as spelled here, for example "FristType" and
                                    // "SecondCode".
                                    Intent intent = new Intent(JumpActivity.this, DetailsActivity.class);
                                    intent.putExtra("Action", item.getAction());
                                    intent.putExtra("FristType", item.getType());
                                    intent.putExtra("SecondServiceName", item.getServiceTypeName());
                                    intent.putExtra("SecondCode", item.getCode());
                                    intent.putExtra("SecondPrice", item.getPrice());
                                    intent.putExtra("SecondUnit", item.getUnit());
                                    startActivity(intent);
                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            // For this type, only the "no" action starts anything.
                            case Constant.HOME_TYPE_FWGJ:
                                if (item.getAction().equals(Constant.HOME_ACTION_LIST)){

                                }else if(item.getAction().equals(Constant.HOME_ACTION_FORM)){

                                }else if (item.getAction().equals(Constant.HOME_ACTION_NO)){
                                    Intent intentDoing = new Intent(JumpActivity.this, DevelopmentDoingActivity.class);
                                    startActivity(intentDoing);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        // The RecyclerView lays out no rows until a layout manager is set. The LinearLayoutManager
        // gives a single vertical column.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Clicks handled here come through BaseActivity. Row taps are handled by the listeners in the
     * adapter instead.
     */
    @Override
    protected void viewClick(int viewId) {

    }
}
