package com.velnovel.singular.mobile.bean;

/**
 * One row of the parameter explanation list: the parameter key, its full name (header) and its
 * symbol. Rows start folded, with the explanation text hidden.
 */
public class ParamExplanationBean {

    private String key;
    private String header;
    private String symbol;
    private boolean fold = true;

    public ParamExplanationBean(String key, String header, String symbol) {
        this.key = key;
        this.header = header;
        this.symbol = symbol;
    }

    public String getKey() {
        return key;
    }

    public String getHeader() {
        return header;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isFold() {
        return fold;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }
}
