/*
 * Holds one person from a search result as private fields with plain getters and setters and no
 * derived logic. Unset fields keep Java defaults: null for the text fields and 0 for the numeric
 * ones. Each getter returns the stored value unchanged, and each setter overwrites it without any
 * checks.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class SearchPerson {

    private int transitCount;
    private String head;
    /**
     * The coordinates are kept as a single text value and are not split into separate numbers
     * here.
     */
    private String lnglat;
    private String truckName;
    private double length;
    private String boxType;
    private double capacity;
    /**
     * Stored and returned as a double with no rounding or scaling.
     */
    private double praiseRate;
    private String name;
    private String nickname;
    /**
     * Plain int, stored as given; 0 when never set.
     */
    private int driverLicenceYear;
    private String location;
    private int id;
    /**
     * This is an int rather than a boolean, and getIsContact returns the raw value without mapping
     * it to a flag.
     */
    private int isContact;

    public int getTransitCount() {
        return transitCount;
    }

    public void setTransitCount(int transitCount) {
        this.transitCount = transitCount;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public double getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(double praiseRate) {
        this.praiseRate = praiseRate;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getDriverLicenceYear() {
        return driverLicenceYear;
    }

    public void setDriverLicenceYear(int driverLicenceYear) {
        this.driverLicenceYear = driverLicenceYear;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsContact() {
        return isContact;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }
}
