package com.privera.assistant.model.vo;

import java.util.List;

public class ObjResponseVo<T> {

    private String success;

    private String msg;

    private List<T> result;

    public ObjResponseVo() {
    }

    public static ObjResponseVo builder(){
        return new ObjResponseVo<>();
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getResult() {
        return result;
    }

    public String getSuccess() {
        return success;
    }

    public ObjResponseVo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public ObjResponseVo setResult(List<T> result) {
        this.result = result;
        return this;
    }

    public ObjResponseVo setSuccess(String success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "ObjResponseVo{" +
                "success='" + success + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public ObjResponseVo(String success, String msg, List<T> result) {
        this.success = success;
        this.msg = msg;
        this.result = result;
    }

    public ObjResponseVo build(){
        return this;
    }
}
