// Stand-in for the shaded fastjson library: hands on to the real com.alibaba.fastjson.JSON.
package o_com.alibaba.fastjson;

public class JSON {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
