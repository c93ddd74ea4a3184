/*
 * Hosts a GoodsListFragmentFIT in the fragment container and passes back presses to it.
 */
package com.dradetor.burro_driver.fit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseDialActivity;

public class GoodsListActivityFIT extends BaseDialActivity {

    private static final String EXTRA_REVERSE = "reverse";


    private GoodsListFragmentFIT goodsListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // On first creation the fragment is added. After recreation, the restored fragment is
        // found by container id, so no second copy is added.
        if (savedInstanceState == null) {
            goodsListFragment = GoodsListFragmentFIT.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, goodsListFragment).commit();
        } else {
            goodsListFragment = (GoodsListFragmentFIT) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    public static void startGoodsListActivity(Context context, boolean reverse) {
        Intent intent = new Intent(context, GoodsListActivityFIT.class);
        intent.putExtra(EXTRA_REVERSE, reverse);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press does not close the activity by
        // itself.
        goodsListFragment.onBackPressed();
    }
}
