package garnotix.voicedialer.caller.name.dialer.data;

/**
 * One phone contact: its display name, number and photo URI (null when it has no photo).
 */
public class Contact {

    private String name;
    private String number;
    private String imageUrl;

    public Contact(String name, String number, String imageUrl) {
        this.name = name;
        this.number = number;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
