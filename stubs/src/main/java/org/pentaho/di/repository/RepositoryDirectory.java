package org.pentaho.di.repository;

import java.util.Set;

/** Stand-in for Kettle's RepositoryDirectory, written for this project. */
public class RepositoryDirectory implements RepositoryDirectoryInterface {

    private final String path;
    private final Set<String> paths;

    public RepositoryDirectory(String path, Set<String> paths) {
        this.path = path;
        this.paths = paths;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public RepositoryDirectoryInterface findDirectory(String path) {
        return paths.contains(path) ? new RepositoryDirectory(path, paths) : null;
    }
}
