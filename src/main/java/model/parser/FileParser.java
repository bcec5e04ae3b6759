package model.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import model.polar.Polar;

public abstract class FileParser {

    /**
     * Parse a polar file.
     *
     * @param f the polar file
     * @return the polar
     */
    public Polar parse(File f) throws FileNotFoundException {
        // With "\\Z" as the delimiter, next() returns the whole file as one token. An empty file
        // makes next() throw NoSuchElementException.
        try (Scanner scanner = new Scanner(f)) {
            String contents = scanner.useDelimiter("\\Z").next();
            return parse(contents);
        }
    }

    /**
     * Parses the contents of a polar file.
     *
     * @param data file contents
     * @return the polar
     */
    public abstract Polar parse(String data);
}
