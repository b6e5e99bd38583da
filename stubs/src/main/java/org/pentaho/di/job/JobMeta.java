package org.pentaho.di.job;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.repository.RepositoryDirectoryInterface;
import org.pentaho.di.repository.kdr.KettleDatabaseRepository;

/** Stand-in for Kettle's JobMeta, written for this project. */
public class JobMeta {

    private String name;
    private List<String> transformations = new ArrayList<>();
    private transient String folder;
    private transient RepositoryDirectoryInterface repositoryDirectory;

    /**
     * The repository argument is ignored, whereas Kettle's JobMeta uses it while loading the file.
     */
    public JobMeta(String filename, KettleDatabaseRepository repository) throws KettleXMLException {
        XMLHandler.fromXML(XMLHandler.read(filename), this);
        folder = new File(filename).getAbsoluteFile().getParent();
    }

    public String getName() {
        return name;
    }

    public List<String> getTransformations() {
        return transformations;
    }

    public String getFolder() {
        return folder;
    }

    public RepositoryDirectoryInterface getRepositoryDirectory() {
        return repositoryDirectory;
    }

    public void setRepositoryDirectory(RepositoryDirectoryInterface repositoryDirectory) {
        this.repositoryDirectory = repositoryDirectory;
    }
}
