/* Stand-in passport server: the list of endpoint groups, each registering its routes. */
package standin.server;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll() {
        AppEndpoints.register();
        SapiEndpoints.register();
        PushEndpoints.register();
        SignatureEndpoints.register();
        VoiceEndpoints.register();
        UpdateEndpoints.register();
    }
}
