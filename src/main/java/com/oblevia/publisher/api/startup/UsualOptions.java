/*
 * Factories for options shared by publisher programs, plus helpers that turn an option's value
 * into an object: an output directory, a tag repository, a test projection and a locale. Each
 * helper reads getValue on the Option passed to it. A missing or invalid value becomes an
 * InitialisationException whose message key comes with the option's long name, or its short name
 * when there is no long one.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.entities.TestProjection;
import com.oblevia.publisher.api.entities.TestProjectionInterpretationException;
import com.oblevia.publisher.api.entities.TestProjections;
import com.oblevia.publisher.api.toolbox.FileUtils;
import com.oblevia.toolbox.tag.TagRepository;
import com.oblevia.toolbox.tag.TagRepositoryLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.cli.Option;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public final class UsualOptions {

    private UsualOptions() {
    }

    /**
     * Each call returns a new Option instance.
     */
    public static Option debug() {
        return new Option("d", "debug", false, "enable debug mode");
    }

    public static Option output() {
        return new Option("o", "output", true, "output directory");
    }

    /**
     * The extension is added as a subdirectory unless the value already ends with it: "out" with
     * "html" gives out/html, while "build/html" stays as it is. The test is on the raw text, so
     * "xhtml" also counts as ending with "html".
     */
    public static File getOutputDirectory(Option output, String extension) throws InitialisationException {
        final String value = getMandatoryOptionValue(output);

        File result = new File(value);

        if (!value.endsWith(extension)) {
            result = new File(value, extension);
        }

        return FileUtils.ensureDirectory(result);
    }

    public static Option tags() {
        return new Option("t", "tags-repository-directory", true, "Path of the directory containing resources(s) of tags");
    }

    /**
     * With no value, an empty repository is returned; otherwise the directory is read and its
     * diagnostics go to a LoggingDiagnosticListener.
     */
    public static TagRepository getTagRepository(Option tags) throws InitialisationException {
        if (tags.getValue() == null) {
            return new TagRepository();
        }

        return TagRepositoryLoader.readRepositories(new File(tags.getValue()), new LoggingDiagnosticListener());
    }

    public static Option projection() {
        return new Option("p", "projection", true, "test projection e.g. stereotypedProjection('TA'), or projection(withStereotype('BA'), withStereotype('TA')), or projection(withStereotype('BA'), always())");
    }

    /**
     * A null, empty or whitespace-only value selects the default projection; a parse failure is
     * wrapped with the key "ResourceException" and the option's long name.
     */
    public static TestProjection getProjection(Option projection) throws InitialisationException {
        if (StringUtils.isBlank(projection.getValue())) {
            return TestProjections.defaultProjection();
        }

        try {
            return TestProjections.interpret(projection.getValue());
        } catch (TestProjectionInterpretationException e) {
            throw new InitialisationException(e, "ResourceException", projection.getLongOpt());
        }
    }

    /**
     * The allowed choices are appended to the description, so locale(Locale.US) reads "set the
     * locale [en_US]".
     */
    public static class ChoiceOption extends Option {

        private final String[] choices;

        public ChoiceOption(final String opt, final String longOpt, final boolean hasArg, final String description, final String... choices)
                throws IllegalArgumentException {
            super(opt, longOpt, hasArg, description + ' ' + Arrays.toString(choices));

            this.choices = choices;
        }

        /**
         * An unset value returns null; any other value must equal one of the choices exactly, case
         * included, or "UnknownOption" is thrown with the option name and the allowed list.
         */
        public String getChoiceValue() throws InitialisationException {
            final String result = super.getValue();

            if (result == null) {
                return result;
            }

            if (!ArrayUtils.contains(choices, result)) {
                throw new InitialisationException("UnknownOption", describe(this), Arrays.toString(choices));
            }

            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final EqualsBuilder builder = new EqualsBuilder();

            builder.appendSuper(super.equals(o));
            builder.append(this.choices, ((ChoiceOption) o).choices);

            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            final HashCodeBuilder builder = new HashCodeBuilder();

            builder.appendSuper(super.hashCode());
            builder.append(choices);

            return builder.toHashCode();
        }
    }

    /**
     * Fails with "MissingMandatoryOption" and the option's name when no value was given.
     */
    public static String getMandatoryOptionValue(final Option option) throws InitialisationException {
        if (option.getValue() != null) {
            return option.getValue();
        } else {
            throw new InitialisationException("MissingMandatoryOption", describe(option));
        }
    }

    /**
     * Each choice is the Locale's toString text, for example Locale.US becomes "en_US".
     */
    public static ChoiceOption locale(final Locale... availableLocales) {
        String[] values = new String[availableLocales.length];

        for (int i = 0; i < availableLocales.length; i++) {
            values[i] = availableLocales[i].toString();
        }

        return new ChoiceOption("l", "locale", true, "set the locale", values);
    }

    public static Locale getLocale(ChoiceOption option, Locale defaultLocale) throws InitialisationException {
        // A value outside the available locales fails here, and an unset option falls back to the
        // default.
        final String choice = option.getChoiceValue();

        if (choice == null) {
            return defaultLocale;
        }

        // The choice is a Locale.toString text, e.g. "en_US", read back as language and country.
        return LocaleUtils.toLocale(choice);
    }

    /**
     * Returns the long name, or the short name when the long one is null; for output() that gives
     * "output".
     */
    public static String describe(final Option option) {
        return StringUtils.defaultString(option.getLongOpt(), option.getOpt());
    }
}
