// Stand-in for the shaded fastjson library (an obfuscated name for its JSON entry point): hands
// on to the real com.alibaba.fastjson.JSON.
package o_com.alibaba.fastjson;

public class a_2 {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
