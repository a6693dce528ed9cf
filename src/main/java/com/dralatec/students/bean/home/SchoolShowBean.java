/*
 * Serializable display record for one school: id, name, image, class, cost, score, area, distance,
 * description, location, office phone, coordinates and type, each with a plain getter and setter.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set alters the derived one and breaks
 * reading instances serialized before.
 */
public class SchoolShowBean implements Serializable {
    private int    id;
    private String name;
    private String img;
    /**
     * Most fields keep a school_ prefix and their accessors keep the underscore, as in
     * getSchool_classname, so the bean property names are school_classname and so on; renaming an
     * accessor changes the property name that bean-based tools see.
     */
    private String school_classname;
    /**
     * Cost and score are double and default to 0.0 when never set; distance, area and coordinates
     * are Strings with no parsing here.
     */
    private double school_cost;
    private double school_score;
    private String school_area;
    private String school_distance;
    private String school_describe;
    private String location;
    private String school_officeMobile;
    /**
     * school_coord holds the coordinates as one String; this class does not split or validate it.
     */
    private String school_coord;
    private String school_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool_classname() {
        return school_classname;
    }

    public void setSchool_classname(String school_classname) {
        this.school_classname = school_classname;
    }

    public double getSchool_cost() {
        return school_cost;
    }

    public void setSchool_cost(double school_cost) {
        this.school_cost = school_cost;
    }

    public double getSchool_score() {
        return school_score;
    }

    public void setSchool_score(double school_score) {
        this.school_score = school_score;
    }

    public String getSchool_area() {
        return school_area;
    }

    public void setSchool_area(String school_area) {
        this.school_area = school_area;
    }

    public String getSchool_distance() {
        return school_distance;
    }

    public void setSchool_distance(String school_distance) {
        this.school_distance = school_distance;
    }

    public String getSchool_describe() {
        return school_describe;
    }

    public void setSchool_describe(String school_describe) {
        this.school_describe = school_describe;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSchool_officeMobile() {
        return school_officeMobile;
    }

    public void setSchool_officeMobile(String school_officeMobile) {
        this.school_officeMobile = school_officeMobile;
    }

    public String getSchool_coord() {
        return school_coord;
    }

    public void setSchool_coord(String school_coord) {
        this.school_coord = school_coord;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSchool_type() {
        return school_type;
    }

    public void setSchool_type(String school_type) {
        this.school_type = school_type;
    }
}
