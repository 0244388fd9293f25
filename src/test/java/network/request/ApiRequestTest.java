package network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.util.CommonUtils;
import com.cylebex.france.sayfrance.util.HttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.api.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    ApiResult received;

    private void run(ApiRequest request) {
        request.execute(true, false);
        Host.waitFor(() -> received != null);
    }

    private JsonResultParser resultRequest(String url) {
        return new JsonResultParser(Host.context(), url) {
            @Override
            public void onResult(int code, ApiResult result) {
                received = result;
            }
        };
    }

    private JsonCommentParser commentRequest(String url) {
        return new JsonCommentParser(Host.context(), url) {
            @Override
            public void onResult(int code, ApiResult result) {
                received = result;
            }
        };
    }

    @Test
    public void resultParserReadsAGoodReply() {
        ApiRequest request = resultRequest(ServerUrls.appVersionUrl);
        request.addParam("app_idx", "sayfrance");
        run(request);
        assertEquals("Y", received.getResult());
        assertEquals("1.0.0", received.getData());
    }

    @Test
    public void commentParserReadsTheRegistrationReply() {
        ApiRequest request = commentRequest(ServerUrls.registerUrl);
        request.addParam("regi_num", "token-comment");
        run(request);
        assertEquals("Y", received.getResult());
        assertTrue(received.getData().matches("\\d+"));
        assertEquals("registered", received.getMessage());
    }

    @Test
    public void aMissingKeyStopsParsingThere() {
        // The registration reply has no "msg": result is read, message and data stay empty.
        ApiRequest request = resultRequest(ServerUrls.registerUrl);
        request.addParam("regi_num", "token-missing");
        run(request);
        assertEquals("Y", received.getResult());
        assertEquals("", received.getMessage());
        assertEquals("", received.getData());
    }

    @Test
    public void noServerGivesTheNetworkErrorPath() {
        run(resultRequest("https://unreachable.example/Main/app_version"));
        assertNull(received.getResult());

        received = null;
        run(commentRequest("https://unreachable.example/Main/regist_member"));
        assertEquals(Host.context().getString(R.string.error_network), received.getMessage());
    }

    @Test
    public void httpClientPostsParamsAndReturnsTheBody() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("dbControl", "getCoupangPartnersInfo");
        JSONObject reply = new JSONObject(new HttpClient().post("https://banner.example/lib/control.siso", params));
        assertEquals("Y", CommonUtils.getJsonString(reply, "result"));
        JSONObject data = new JSONObject(CommonUtils.getJsonString(reply, "data"));
        assertEquals("https://banner.example/banner.png", CommonUtils.getJsonString(data, "banner"));
        assertEquals("", CommonUtils.getJsonString(reply, "missing"));

        assertNull(new HttpClient().post("https://unreachable.example/lib/control.siso", params));
    }
}
