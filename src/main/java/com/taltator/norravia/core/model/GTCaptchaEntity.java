package com.taltator.norravia.core.model;

/**
 * The captcha client's answer after a passed check, as its JSON names it; sent with the next
 * login request.
 */
public class GTCaptchaEntity {

    /**
     * Named exactly as the captcha client's JSON keys, hence the snake case.
     */
    public String captcha_id;
    public String lot_number;
    public String pass_token;
    public String gen_time;
    public String captcha_output;
}
