/*
 * Loads the sample project file and walks the result from suite to test, steps, calls, arguments,
 * sub-calls and observations, checking names and identifiers along the way. The second test
 * encodes a loaded project to XML, writes it to a temporary file, then loads and encodes that
 * file. It expects the same string both times, so loader and encoder must agree on everything the
 * encoder writes.
 */
package com.oblevia.publisher.api.startup;

import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestSuite;
import com.oblevia.publisher.api.entitiescodecs.XmlEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ProjectLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The README example's project file. */
    static File sample() {
        // A relative path resolved against the working directory, so the tests only find the file
        // when run from the project root.
        return new File("examples/atm-project.xml");
    }

    /**
     * Annotated with the full name because Test in this file is the imported entity type.
     */
    @org.junit.Test
    public void loadsSuiteTestStepsAndCalls() throws Exception {
        final Project project = ProjectLoader.load(sample());

        // getOnlyElement throws unless the project holds exactly one suite; the same check guards
        // each single story, tag, stereotype, sub-call and observation below.
        final TestSuite suite = Iterables.getOnlyElement(project.getTestSuites());
        assertEquals("Withdrawal", suite.getName());
        assertEquals(2, suite.getValues().size());
        final Iterator<Test> tests = suite.getTests().iterator();
        final Test test = tests.next();
        assertEquals("withdraw_50", test.getName());
        assertEquals("T_1", test.getIdentifier().asString());
        assertEquals("R_1", test.getTargetsIdentifier().asString());
        assertEquals("REQ-1", Iterables.getOnlyElement(test.getStories()).getName());
        assertEquals("Withdrawal", Iterables.getOnlyElement(test.getTags()).getContext());
        assertEquals("withdraw_all", tests.next().getName());

        // Only the first test's steps are inspected: a setup step, then a body step.
        assertEquals(2, test.getSteps().size());
        final Step setup = test.getSteps().get(0);
        assertEquals(Step.Kind.SETUP, setup.getStepKind());
        final Call insertCard = setup.getAction();
        assertEquals("atm", insertCard.getSelf().getName());
        assertEquals("insertCard", insertCard.getOperation().getName());
        assertEquals("Insert $card$ and type the PIN $pin$", insertCard.getOperation().getDescription().getData());
        assertEquals("TA", Iterables.getOnlyElement(insertCard.getOperation().getStereotypes()).getIdentifier().asString());
        final Iterator<Argument> arguments = insertCard.getArguments().iterator();
        final Argument card = arguments.next();
        assertEquals("card", card.getParameter().getName());
        assertEquals("a valid card with 200 on its account", card.getValue().getDescription().getData());
        // The second argument is checked through its value's name, 1234, not through its
        // parameter.
        assertEquals("1234", arguments.next().getValue().getName());

        final Call getCash = test.getSteps().get(1).getAction();
        assertEquals(Step.Kind.BODY, test.getSteps().get(1).getStepKind());
        assertEquals("cash", Iterables.getOnlyElement(getCash.getTags()).getName());
        final Call withdraw = Iterables.getOnlyElement(getCash.getSubCalls());
        assertEquals("withdraw", withdraw.getOperation().getName());
        assertEquals("50", Iterables.getOnlyElement(withdraw.getArguments()).getValue().getName());
        assertEquals("checkBalance", Iterables.getOnlyElement(getCash.getObservations()).getOperation().getName());
    }

    @org.junit.Test
    public void encodedProjectLoadsAgainToTheSameProject() throws Exception {
        // Both sides are encoded with the same default XMLOutputter, which keeps formatting out of
        // the comparison, so only project content can make the strings differ.
        final String encoded = encode(ProjectLoader.load(sample()));
        final File file = folder.newFile("encoded.xml");
        final OutputStream out = new FileOutputStream(file);
        try {
            out.write(encoded.getBytes("UTF-8"));
        } finally {
            out.close();
        }

        assertEquals(encoded, encode(ProjectLoader.load(file)));
    }

    private static String encode(final Project project) {
        return new XMLOutputter().outputString(new Document(XmlEncoder.encodeProject(project)));
    }
}
