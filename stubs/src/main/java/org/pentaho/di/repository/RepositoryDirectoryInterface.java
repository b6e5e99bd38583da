package org.pentaho.di.repository;

/** Stand-in for Kettle's RepositoryDirectoryInterface, written for this project. */
public interface RepositoryDirectoryInterface {

    String getPath();

    RepositoryDirectoryInterface findDirectory(String path);
}
