/*
 * Shows one introduction page. It inflates a title, subtitle and icon layout and fills them from
 * three resource IDs passed in the fragment arguments under "key_title_id", "key_sub_title_id" and
 * "key_image_id".
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;

public class IntroFragment extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.sc_fragment_introduction, container, false);
    TextView title = (TextView) rootView.findViewById(R.id.title);
    TextView subTitle = (TextView) rootView.findViewById(R.id.sub_title);
    ImageView introIcon = (ImageView) rootView.findViewById(R.id.intro_icon);
    // Arguments must be set before the view is created. Each value is used directly as a resource
    // ID, so every key must be present.
    title.setText(getArguments().getInt("key_title_id"));
    subTitle.setText(getArguments().getInt("key_sub_title_id"));
    introIcon.setImageResource(getArguments().getInt("key_image_id"));
    return rootView;
  }
}
