package net.garvotro.models.entities;

/**
 * One SMS to send through MessageSender.send: recipient, text and the event it belongs to.
 */
public class SmsMessage {

    private String phone;
    private String name;
    /**
     * The recipient's client id when the message goes to a client, else empty.
     */
    private String detail;
    private String text;
    /**
     * Id and title of the event the message is about; empty for messages not tied to an event.
     */
    private String eventId;
    private String eventTitle;

    public SmsMessage(String phone, String name, String detail, String text, String eventId, String eventTitle) {
        this.phone = phone == null ? "" : phone;
        this.name = name == null ? "" : name;
        this.detail = detail == null ? "" : detail;
        this.text = text == null ? "" : text;
        this.eventId = eventId == null ? "" : eventId;
        this.eventTitle = eventTitle == null ? "" : eventTitle;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getText() {
        return text;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
