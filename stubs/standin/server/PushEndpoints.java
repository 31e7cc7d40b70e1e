/*
 * Stand-in push service endpoints (the push SDK stand-in com.baidu.android.pushservice.PushManager
 * pulls from them): POST /push/send queues a message for one channel (channel_id) or, without
 * channel_id, to the devices that bound push for the user with that uid (the push channel each
 * posted to /sc/app/bindpush with the user's bduss, or the one of the device the account is bound
 * to; errno 2 when none did), or else to every device (each gets it on its next pull, also one whose
 * first pull comes later); GET /push/pull?channel_id= hands a channel the messages queued for it
 * since its last pull. A message is the "message" field as given (JSON text), or is built from the
 * fields userid (or uid, whose CRC32 becomes userid), title, description, level (default 2) and
 * target.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public final class PushEndpoints {

    /** Messages sent to every device, in order; each channel keeps how many it has had. */
    private static final List<String> ALL = new ArrayList<String>();
    private static final Map<String, Integer> SEEN = new HashMap<String, Integer>();
    private static final Map<String, List<String>> QUEUES = new HashMap<String, List<String>>();

    private PushEndpoints() {
    }

    public static void register() {
        PassportServer.route("/push/send", PushEndpoints::send);
        PassportServer.route("/push/pull", PushEndpoints::pull);
    }

    static PassportServer.Response send(PassportServer.Request request) throws Exception {
        String message = request.get("message");
        if (message == null) {
            String userid = request.get("userid");
            if (userid == null && request.get("uid") != null) {
                CRC32 crc = new CRC32();
                crc.update(request.get("uid").getBytes(StandardCharsets.UTF_8));
                userid = String.valueOf(crc.getValue());
            }
            JSONObject json = new JSONObject();
            json.put("userid", userid == null ? "" : userid);
            json.put("title", value(request, "title", ""));
            json.put("description", value(request, "description", ""));
            json.put("level", Integer.parseInt(value(request, "level", "2")));
            json.put("target", value(request, "target", ""));
            message = json.toString();
        }
        String channel = request.get("channel_id");
        Set<String> channels = new LinkedHashSet<String>();
        if (channel != null && !channel.isEmpty()) {
            channels.add(channel);
        } else if (request.get("uid") != null) {
            for (AppEndpoints.Account account : AppEndpoints.accountsOfUid(request.get("uid"))) {
                AppEndpoints.Device device = AppEndpoints.deviceByOtpSn(account.boundOtpSn);
                for (Map<String, String> push : device == null ? Arrays.asList(account.push)
                        : Arrays.asList(account.push, device.push)) {
                    if (push.get("push_channel") != null) {
                        channels.add(push.get("push_channel"));
                    }
                }
            }
            if (channels.isEmpty()) {
                return PassportServer.Response.json(new JSONObject().put("errno", 2)
                        .put("errmsg", "no device bound push for this user").toString());
            }
        }
        synchronized (PushEndpoints.class) {
            if (channels.isEmpty()) {
                ALL.add(message);
            }
            for (String c : channels) {
                queue(c).add(message);
            }
        }
        return PassportServer.Response.json(new JSONObject().put("errno", 0).toString());
    }

    static PassportServer.Response pull(PassportServer.Request request) throws Exception {
        String channel = request.get("channel_id");
        JSONArray messages = new JSONArray();
        if (channel != null) {
            synchronized (PushEndpoints.class) {
                Integer seen = SEEN.get(channel);
                for (int i = seen == null ? 0 : seen; i < ALL.size(); i++) {
                    messages.put(new JSONObject().put("message", ALL.get(i)));
                }
                SEEN.put(channel, ALL.size());
                List<String> queue = queue(channel);
                for (String message : queue) {
                    messages.put(new JSONObject().put("message", message));
                }
                queue.clear();
            }
        }
        return PassportServer.Response.json(new JSONObject().put("errno", 0).put("messages", messages).toString());
    }

    private static List<String> queue(String channel) {
        List<String> queue = QUEUES.get(channel);
        if (queue == null) {
            queue = new ArrayList<String>();
            QUEUES.put(channel, queue);
        }
        return queue;
    }

    private static String value(PassportServer.Request request, String name, String fallback) {
        String v = request.get(name);
        return v == null ? fallback : v;
    }
}
