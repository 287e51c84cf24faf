package org.cocos2dx.javascript;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-environment endpoints keyed by environment name, with ENV_KEY naming the current one;
 * the maps are read-only wrappers and each holds only the pro entry, so any other key looks up
 * null.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static String ENV_KEY = "pro";

    public static final Map<String, String> WS_URL_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("pro", "wss://srv.game-backend.example");
    }});

    public static final Map<String, String> CHANNEL_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("pro", "PurpleIndiaBGG01");
    }});

    //带项目版本的cdn url
    public static final Map<String, String> CDN_URL_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("pro", "https://cdn.content-host.example/prov1/resource/india");
    }});
}
