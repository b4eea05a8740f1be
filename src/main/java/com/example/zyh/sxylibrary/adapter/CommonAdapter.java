/*
 * Adds nothing to BaseListAdapter; subclasses get the same inflate, tag, reuse and bind flow.
 */
package com.example.zyh.sxylibrary.adapter;

import android.content.Context;

import java.util.List;

/**
 * 用途：ListView 的通用适配器，与 BaseListAdapter 相同
 */
public abstract class CommonAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseListAdapter<T, H> {

    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas);
    }
}
