package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.torrolin.videoinvitationmaker.R;

import app.templates.pager.adapter.TemplatePagerAdapter;

/**
 * The designer templates HomeActivity opens: step "1" those of the category cateName, step "0"
 * (cateName empty) those of every category. The templates screen's page lists them.
 */
public class DesignerInvitationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_invitation);
        String category = "1".equals(getIntent().getStringExtra("step")) ? getIntent().getStringExtra("cateName") : "";
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new TemplatePagerAdapter(this, getFragmentManager(), "DESIGNER", category));
    }
}
