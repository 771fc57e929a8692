/*
 * Registers three standard options, builds a Context record from their values, then walks each
 * test the projection yields and writes its suite and test names, its tags and its step
 * descriptions to a text file. The Option fields link option registration to context creation, and
 * the Context is the only state handed to publish.
 */
import com.oblevia.publisher.api.description.DescriptionUtils;
import com.oblevia.publisher.api.description.StepDescription;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.TestContext;
import com.oblevia.publisher.api.entities.TestProjection;
import com.oblevia.publisher.api.startup.HelpDefinition;
import com.oblevia.publisher.api.startup.InitialisationException;
import com.oblevia.publisher.api.startup.PublisherProgram;
import com.oblevia.publisher.api.startup.UsualOptions;
import com.oblevia.toolbox.tag.TagRepository;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * A sample publisher: writes the tags and the steps of each test, seen through the projection, to
 * OUTPUT/txt/steps.txt; a tag missing from the tag folder is marked.
 */
public final class SamplePublisher extends PublisherProgram<SamplePublisher.Context> {

    /**
     * Kept as fields so that createContext reads the very Option objects that addOptions
     * registered.
     */
    private final Option output = UsualOptions.output();

    private final Option tags = UsualOptions.tags();

    private final Option projection = UsualOptions.projection();

    record Context(File outputDirectory, TagRepository tags, TestProjection projection) {
    }

    public static void main(String[] args) {
        new SamplePublisher().run(args);
    }

    @Override
    protected void addOptions(Options options) {
        options.addOption(output);
        options.addOption(tags);
        options.addOption(projection);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void defineHelp(HelpDefinition help) {
        help.addHeaderDefinition(writer -> writer.printWrapped("Writes the steps of every test as text."));
    }

    @Override
    protected Context createContext(CommandLine line, Project project) throws InitialisationException {
        return new Context(UsualOptions.getOutputDirectory(output, "txt"), UsualOptions.getTagRepository(tags),
                UsualOptions.getProjection(projection));
    }

    @Override
    protected void publish(Project project, Context context) {
        File file = new File(context.outputDirectory(), "steps.txt");
        // PrintWriter on a File creates or truncates it, so each run replaces the previous report;
        // try-with-resources closes it even when a lookup throws.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (TestContext test : TestContext.fromProject(project, context.projection())) {
                out.println(test.getSuite().getName() + " / " + test.getTest().getName());
                for (Tag tag : test.getTest().getTags()) {
                    // A tag is looked up by its type and the key context/name, e.g. context core
                    // and name R1 give core/R1; a null result marks it as unknown.
                    boolean known = context.tags().resolve(tag.getType(), tag.getContext() + "/" + tag.getName()) != null;
                    out.println("  " + tag.getType() + " " + tag.getName() + (known ? "" : " (not in the tag folder)"));
                }
                for (Step step : test.getTest().getSteps()) {
                    // One step may yield several descriptions, each printed as its own action =>
                    // observation line.
                    for (StepDescription description : DescriptionUtils.extractSteps(step, context.projection())) {
                        out.println("  - " + description.getAction() + " => " + description.getObservation());
                    }
                }
            }
        } catch (IOException e) {
            // publish declares no checked exception, so a failure to open or write the file is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Printed after the writer is closed, so the reported file is complete.
        System.out.println("Wrote " + file);
    }
}
