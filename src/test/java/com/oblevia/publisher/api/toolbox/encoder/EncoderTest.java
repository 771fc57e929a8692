/*
 * Tests name encoders that turn labels into identifiers. NameEncoder extends EncoderWithCollision
 * with a camel-case rule and the exceptions for a keyword, a forbidden name and a name held by
 * another label; an anonymous EncoderWithKeywordCollision checks keywords only. Messages are
 * compared after MessageSupport.format, so the expected strings also fix the bundle texts.
 */
package com.oblevia.publisher.api.toolbox.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.collect.Lists;
import com.oblevia.publisher.api.startup.NamingCollisionException;
import com.oblevia.toolbox.message.MessageSupport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.junit.Test;

public class EncoderTest {

    /** "open account" is named openAccount. */
    private static String camelCase(String label) {
        // Example: open account becomes Open Account, then OpenAccount, then openAccount; Dim
        // becomes dim.
        return StringUtils.uncapitalize(StringUtils.remove(WordUtils.capitalize(label), ' '));
    }

    private static class NameEncoder extends EncoderWithCollision<String> {
        NameEncoder() {
            super(EncoderReservedSymbols.createReservedSymbols("vbTrue"), Arrays.asList("main"));
        }

        protected String computeName(String label) {
            return camelCase(label);
        }

        protected NamingCollisionException whenIsAKeyword(String label, String name) {
            return new NamingCollisionException("IsAKeyword", label, name);
        }

        protected NamingCollisionException whenIsAForbiddenValue(String label, String name) {
            return new NamingCollisionException("IsAForbiddenValue", label, name);
        }

        protected NamingCollisionException whenAlreadyExist(String label, String other, String name) {
            return new NamingCollisionException("AlreadyExist", label, other, name);
        }
    }

    private static void assertRejected(EncoderWithCollision<String> encoder, String label, String message) {
        try {
            encoder.encode(label);
            fail(label);
        } catch (NamingCollisionException e) {
            assertEquals(message, MessageSupport.format(e));
        }
    }

    @Test
    public void givesDistinctNamesAndRejectsKeywordsForbiddenAndTakenNames() {
        NameEncoder encoder = new NameEncoder();

        // Encoding the same label again returns the same name without error; only a different
        // label that reaches that name collides.
        assertEquals("openAccount", encoder.encode("open account"));
        assertEquals("openAccount", encoder.encode("open account"));
        assertEquals("closeAccount", encoder.encode("close account"));

        assertRejected(encoder, "open Account", "open Account cannot be named openAccount: openAccount is already the name of open account");
        // dim is rejected as a keyword though only vbTrue was passed in, so the set from
        // createReservedSymbols holds more words than its argument.
        assertRejected(encoder, "Dim", "Dim cannot be named dim: dim is a reserved keyword");
        assertRejected(encoder, "vbTrue", "vbTrue cannot be named vbTrue: vbTrue is a reserved keyword");
        // main is not a keyword but is in the forbidden list passed to the constructor.
        assertRejected(encoder, "main", "main cannot be named main: main is a forbidden name");
    }

    @Test
    public void keywordEncoderAllowsEqualNamesAndReadsItsKeywordsOnce() {
        List<String> keywords = Lists.newArrayList(Arrays.asList("select"));
        EncoderWithKeywordCollision<String> encoder = new EncoderWithKeywordCollision<String>(keywords) {
            protected String computeName(String label) {
                return camelCase(label);
            }

            protected NamingCollisionException whenIsAKeyword(String label, String name) {
                return new NamingCollisionException("IsAKeyword", label, name);
            }
        };
        // Added after the encoder was built, yet openAccount is still accepted below, so the
        // encoder reads the list only when it is constructed.
        keywords.add("openAccount");

        assertEquals("openAccount", encoder.encode("open account"));
        // Unlike EncoderWithCollision, two labels giving the same name are both accepted.
        assertEquals("openAccount", encoder.encode("open Account"));
        try {
            encoder.encode("Select");
            fail();
        } catch (NamingCollisionException e) {
            assertEquals("Select cannot be named select: select is a reserved keyword", MessageSupport.format(e));
        }
    }
}
