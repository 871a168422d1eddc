package cn.zenrevik.base.http;

public class SimpleHttp {
}
