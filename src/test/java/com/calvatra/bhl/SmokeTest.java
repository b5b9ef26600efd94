package com.calvatra.bhl;

import static org.junit.Assert.assertEquals;

import com.calvatra.bhl.dto.UserDTO;

import org.junit.Test;

public class SmokeTest extends AppTestSupport {
    @Test
    public void signIn() throws Exception {
        UserDTO u = signIn(MOBILE, PASSWORD);
        assertEquals("1", u.getIdAuth());
    }
}
