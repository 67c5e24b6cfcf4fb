/*
 * Shows the user-name password retrieval screen by inflating a layout looked up by name through
 * ResUtils, with no widgets or listeners wired.
 */
package com.weltanor.libs.platform.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltanor.libs.utils.ResUtils;

public class UserNamePwdRetrieveFragment extends BaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = ResUtils.getLayout("weltanor_fragment_user_name_retrieve", getActivity());
        View view = inflater.inflate(viewId,container,false);
        return view;
    }
}
