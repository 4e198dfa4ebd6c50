/*
 * Immutable holder for one picker row, filled once by the constructor; MainActivity passes the
 * contact name as both name and displayName, and the phone number as detail.
 */
package ixnenix.whatsapp.model;

/**
 * One contact in the picker: its name, the name shown and a detail (the number) to search by.
 */
public class ChatItem {

    private final String name;
    private final String displayName;
    private final String detail;

    public ChatItem(String name, String displayName, String detail) {
        this.name = name;
        this.displayName = displayName;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDetail() {
        return detail;
    }
}
