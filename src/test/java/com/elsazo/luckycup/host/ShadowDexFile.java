package com.elsazo.luckycup.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * The host's part under Robolectric: there is no dex, so a DexFile opened on the app's code path
 * lists the classes compiled into target/classes (what the app's dex would hold).
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    static final File CLASSES = new File(System.getProperty("user.dir"), "target/classes");

    private List<String> names;

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        Path root = CLASSES.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString())
                    .filter(p -> p.endsWith(".class"))
                    .map(p -> p.substring(0, p.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(names);
    }
}
