// Stand-in for the Umeng Community SDK's RelativeUserActivity (not served by any registry): lists the community users
// known so far (except the logged-in one); a tap follows the user.
package com.umeng.comm.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class RelativeUserActivity extends BaseFragmentActivity {

    private final List<CommUser> mUsers = new ArrayList<CommUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CommunitySDK sdk = CommunityFactory.getCommSDK(this);
        CommUser me = sdk.getConfig().loginedUser;
        List<String> names = new ArrayList<String>();
        for (CommUser user : CommunitySDKImpl.getInstance(this).getUsers()) {
            if (me == null || !user.equals(me)) {
                mUsers.add(user);
                names.add(user.name != null ? user.name : user.id);
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sdk.followUser(mUsers.get(position), new Listeners.SimpleFetchListener<Response>() {
                    @Override
                    public void onComplete(Response response) {
                        Toast.makeText(RelativeUserActivity.this, response.errCode == 0 ? "关注成功!" : "关注失败!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        setContentView(listView);
    }
}
