package com.valnonor.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A screen of the SDK that an activity shows and whose clicks it handles itself.
 */
public abstract class BaseView implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View content_view;

    public abstract View getContentView();
}
