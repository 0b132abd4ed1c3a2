package com.talsarel.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The login form's rules: an 11-digit mobile number and a 6 to 20 character password. */
public class PreferencesHelperTest {

    @Test
    public void phoneNumberRule() {
        assertTrue(PreferencesHelper.checkPhoneNum("13800000001"));
        assertFalse(PreferencesHelper.checkPhoneNum("1380000000"));
        assertFalse(PreferencesHelper.checkPhoneNum("138000000012"));
        assertFalse(PreferencesHelper.checkPhoneNum("23800000001"));
        assertFalse(PreferencesHelper.checkPhoneNum(""));
        assertFalse(PreferencesHelper.checkPhoneNum(null));
    }

    @Test
    public void passwordRule() {
        assertTrue(PreferencesHelper.IsPassword("123456"));
        assertTrue(PreferencesHelper.IsPassword("12345678901234567890"));
        assertFalse(PreferencesHelper.IsPassword("12345"));
        assertFalse(PreferencesHelper.IsPassword("123456789012345678901"));
        assertFalse(PreferencesHelper.IsPassword("123 456"));
        assertFalse(PreferencesHelper.IsPassword(null));
    }
}
