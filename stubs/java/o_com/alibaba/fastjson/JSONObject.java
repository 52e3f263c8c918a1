// Stand-in for the shaded fastjson library: the real com.alibaba.fastjson.JSONObject (a JSON
// object as a map, put and toJSONString) under the shaded name.
package o_com.alibaba.fastjson;

public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super();
    }
}
