/*
 * Holds one business profile as plain strings: the company name and phone, the user's name,
 * address, email, website, logo path and two tax name and value pairs. Each getter returns exactly
 * what its setter last stored. Nothing is checked or converted, so blank or badly formed values
 * pass through as they were given.
 */
package app.helpers;

/**
 * The business details kept in BUSINESS_INFO. Fields stay null until set.
 */
public class CompanyInfo {
    private String companyName;
    private String companyPhone;
    private String userName;
    private String address;
    private String email;
    private String website;
    /**
     * Holds a file path, not image data. The business form test expects an empty string here after
     * the logo is cleared, not null.
     */
    private String logoPath;
    private String tax1Name;
    /**
     * Tax values are kept as text, so any reader that needs a number must parse them itself.
     */
    private String tax1;
    private String tax2Name;
    private String tax2;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public String getTax1() {
        return tax1;
    }

    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public String getTax2() {
        return tax2;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }
}
