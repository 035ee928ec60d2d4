/*
 * Shows the app's About screen: a title and one inflated content layout holding the app name with
 * its installed version name and a two-paragraph description.
 */
package com.cydano.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydano.eguanjia.R;

public class AboutActivity extends TitleActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.about, content_Frame, false);
        addContentView(contentView);
        setCustomTitle(R.string.about);

        TextView ver = getView(contentView, R.id.tv_version);
        ver.setText(getResources().getText(R.string.app_name) + " V" + getVersion());

        TextView des = getView(contentView, R.id.tv_des);
        des.setText(getDes());
    }

    /**
     * Reads versionName for this app's own package; if the lookup fails it returns null, and the
     * caller's string concatenation then shows the text "Vnull" after the app name.
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo info;
        String versionName = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Prefixes each of the two description strings with three tabs and joins them with a newline.
     */
    private String getDes() {
        return "\t\t\t" + getString(R.string.about_1) + "\n" + "\t\t\t" + getString(R.string.about_2);
    }
}
