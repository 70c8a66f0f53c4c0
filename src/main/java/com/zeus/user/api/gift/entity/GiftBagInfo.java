/*
 * Holds one gift bag's id, name and content. Only the id can be read back, and toString shows all
 * three.
 */
package com.zeus.user.api.gift.entity;

public class GiftBagInfo {
    private String id;
    private String name;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Any field left unset appears as null in the text.
        return "GiftBagInfo{id=" + id + ", name=" + name + ", content=" + content + "}";
    }
}
