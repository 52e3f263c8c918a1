package com.nearme.gamecenter.sdk.operation.apprecommend;

/**
 * What a tap on a recommended app gives: a result code and the package it is about.
 */
public class GRResultBean {
    public String code;
    public String downloadPkgName;
}
