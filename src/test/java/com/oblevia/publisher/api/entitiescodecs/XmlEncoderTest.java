/*
 * Checks that a project built with EntitiesBuilders survives XmlEncoder: the encoded XML must pass
 * schema validation for version 4.1, and the project XmlDecoder reads back must encode to the very
 * same text. XML is handled with the org.jdom API here, and the test also checks that a tag given
 * twice on a test comes back once.
 */
package com.oblevia.publisher.api.entitiescodecs;

import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.validation.ValidationUtils;

import java.io.ByteArrayInputStream;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import static com.oblevia.publisher.api.entities.Identifier.id;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.argument;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.call;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.direction;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.identifier;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.name;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.onOperation;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.onType;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.operation;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.parameter;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.project;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.self;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.step;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.suite;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.tag;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.tags;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.test;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.type;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.value;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.version;
import static org.junit.Assert.assertEquals;

public class XmlEncoderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void projectBuiltInCodeEncodesToAValidDocumentThatDecodesAlike() throws Exception {
        // The test carries the same REQ tag twice, and the parameter has an explicit "in"
        // direction.
        final Project project = project(
                identifier("P"), name("shop"), version("4.1"),
                type("Cart"),
                value("cart", id("Cart")),
                operation("add", id("Cart"),
                        parameter(id("add.count"), name("count"), onType(id("Integer")), direction("in"))),
                suite(id("S"), name("suite"),
                        test(id("t"), name("t"), tags(tag("REQ", "R1", "shop"), tag("REQ", "R1", "shop")),
                                step(call(self(id("cart")), onOperation(id("add")), argument(id("add.count"), "2"))))));

        // The encoded text is written as UTF-8 bytes, validated against the 4.1 schema under the
        // label "built", and the decoder reads the validated document's root element.
        final String encoded = encode(project);
        final Project decoded = XmlDecoder.createProject(
                ValidationUtils.validateAgainstSchema("built", new ByteArrayInputStream(encoded.getBytes("UTF-8")), "4.1").getRootElement());

        // Comparing the full serialised text makes any field lost or reordered by the round trip
        // fail the test.
        assertEquals(encoded, encode(decoded));
        // The duplicated tag appears once on the decoded test.
        assertEquals(1, decoded.getTestSuites().iterator().next().getTests().iterator().next().getTags().size());
    }

    /**
     * Wraps the encoded root element in a Document and serialises it with XMLOutputter's default
     * format, so both encodings use the same layout.
     */
    private static String encode(final Project project) {
        return new XMLOutputter().outputString(new Document(XmlEncoder.encodeProject(project)));
    }
}
