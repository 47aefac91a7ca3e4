/*
 * Plain holder for a company's image URL and name. It can be filled through the two-argument
 * constructor or through the setters after the no-argument one.
 */
package com.teldalix.javabean;

/**
 * desc：公司推荐Bean
 *
 */

public class CompanyRecommendJavaBean {

    private String company_imgurl;
    private String company_name;

    public String getCompany_imgurl() {
        return company_imgurl;
    }

    public void setCompany_imgurl(String company_imgurl) {
        this.company_imgurl = company_imgurl;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Arguments go in the order image URL, then name. Both are Strings, so the compiler does not
     * catch a swap.
     */
    public CompanyRecommendJavaBean(String company_imgurl, String company_name) {
        this.company_imgurl = company_imgurl;
        this.company_name = company_name;
    }

    public CompanyRecommendJavaBean() {
    }
}
