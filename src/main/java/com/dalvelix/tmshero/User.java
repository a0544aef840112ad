package com.dalvelix.tmshero;

/**
 * Speichert alle Wichtigen Infos eines Anwenders
 */
public final class User {

    @json.JsonName("nick")
    private String nick;

    @json.JsonName("email")
    private String email;

    /**
     * Boxed Boolean, so callers must handle null when the reply has no "success" key.
     */
    @json.JsonName("success")
    private Boolean success;

    @json.JsonName("body")
    private String body;

    @json.JsonName("idtoken")
    private String idToken;

    public final String getBody() {
        return this.body;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final Boolean getSuccess() {
        return this.success;
    }
}
