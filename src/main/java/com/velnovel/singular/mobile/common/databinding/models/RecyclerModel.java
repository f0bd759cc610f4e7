package com.velnovel.singular.mobile.common.databinding.models;

/**
 * A header or footer row of RecyclerBaseAdapter: the layout to inflate, the binding variable id
 * and the object bound to it.
 */
public class RecyclerModel<T> {

    private int layoutId;
    private int variableId;
    private T data;

    public RecyclerModel(int layoutId, int variableId, T data) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.data = data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getVariableId() {
        return variableId;
    }

    public T getData() {
        return data;
    }
}
