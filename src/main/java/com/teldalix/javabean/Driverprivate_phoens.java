/*
 * Holds one person entry (phone, user_name, photo URL, company, several status strings and
 * sortLetters) and implements Parcelable so it can pass through Android Parcels. writeToParcel
 * writes the eight strings in a fixed order, and CREATOR reads them back in the same order through
 * the setters, so both lists must always be edited together. toString prints every field.
 */
package com.teldalix.javabean;

import android.os.Parcel;
import android.os.Parcelable;

public class Driverprivate_phoens implements Parcelable {

    private String phone;
    private String user_name;
    private String photo_url;
    private String company_name;
    private String verify_phase;
    private String add;
    private String actives;
    /**
     * Included in the parcel and in toString like the other fields, so it survives a round trip.
     */
    private String sortLetters;


    /**
     * Rebuilds an instance with the no-arg constructor, then reads the strings in the order
     * writeToParcel wrote them. If the order on one side changes, values land in the wrong fields;
     * for example, phone's text would end up in user_name.
     */
    public static final Creator<Driverprivate_phoens> CREATOR = new Creator<Driverprivate_phoens>() {
        @Override
        public Driverprivate_phoens createFromParcel(Parcel source) {
            // Depends on the public no-arg constructor; removing it breaks unparcelling.
            Driverprivate_phoens driverprivate_phoens = new Driverprivate_phoens();
            driverprivate_phoens.setPhone(source.readString());
            driverprivate_phoens.setUser_name(source.readString());
            driverprivate_phoens.setPhoto_url(source.readString());
            driverprivate_phoens.setCompany_name(source.readString());
            driverprivate_phoens.setVerify_phase(source.readString());
            driverprivate_phoens.setAdd(source.readString());
            driverprivate_phoens.setActives(source.readString());
            driverprivate_phoens.setSortLetters(source.readString());
            return driverprivate_phoens;
        }

        @Override
        public Driverprivate_phoens[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as the Parcelable contract
            // expects.
            return new Driverprivate_phoens[size];
        }
    };

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    public Driverprivate_phoens() {

    }
    /**
     * Sets only name and phone, leaving the other six fields null. The name comes first here, the
     * reverse of the field order, so swapped arguments compile without error.
     */
    public Driverprivate_phoens(String user_name, String phone) {
        this.user_name = user_name;
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getVerify_phase() {
        return verify_phase;
    }

    public void setVerify_phase(String verify_phase) {
        this.verify_phase = verify_phase;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getActives() {
        return actives;
    }

    public void setActives(String actives) {
        this.actives = actives;
    }


    @Override
    public String toString() {
        // Builds the text from every field; a null field prints as the word null.
        return "Driverprivate_phoens{" +
                "phone='" + phone + '\'' +
                ", user_name='" + user_name + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", company_name='" + company_name + '\'' +
                ", verify_phase='" + verify_phase + '\'' +
                ", add='" + add + '\'' +
                ", actives='" + actives + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings are allowed: Parcel.writeString records null and readString gives it back,
        // so unset fields come back as null after a round trip.
        parcel.writeString(phone);
        parcel.writeString(user_name);
        parcel.writeString(photo_url);
        parcel.writeString(company_name);
        parcel.writeString(verify_phase);
        parcel.writeString(add);
        parcel.writeString(actives);
        parcel.writeString(sortLetters);
    }

}
