package rex.ibaselibrary.http;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the JSON bodies of the @Body requests in APIService: the object's fields become the
 * JSON keys (Gson; null fields are left out).
 */
public class APIHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * @return the body, or null when obj is null
     */
    public static RequestBody getRequestBody(Object obj) {
        if (obj == null) {
            return null;
        }
        return RequestBody.create(JSON, GSON.toJson(obj));
    }
}
