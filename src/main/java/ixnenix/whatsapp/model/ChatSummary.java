/*
 * Mutable bean with a string id and a name, both null until set; the accessors do no checking or
 * conversion.
 */
package ixnenix.whatsapp.model;

/**
 * One row of lock.db's table reg: a conversation name that is locked.
 */
public class ChatSummary {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
