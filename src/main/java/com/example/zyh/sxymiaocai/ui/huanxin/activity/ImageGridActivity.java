/*
 * Hosts ImageGridFragment as the whole content of the screen and adds no behaviour of its own.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.example.zyh.sxymiaocai.ui.huanxin.fragment.ImageGridFragment;

public class ImageGridActivity extends FragmentActivity {
    private static final String FRAGMENT_TAG      = "ImageGridActivity";

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The tag lookup stops a second fragment being added when the activity is recreated,
        // because the fragment manager restores the first one.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
            ftransaction.add(android.R.id.content, new ImageGridFragment(), FRAGMENT_TAG);
            ftransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets FragmentActivity pass the result on to the fragment that asked for
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
