/*
 * Runs file commands through a supplied Runtime and reports the outcome as a Result: rm -r, cp -r,
 * mv, ln -s, ls -l, du -s, touch and mkdir, plus any argument array through doCommand. Each method
 * builds an argument array, execs it, blocks on waitFor and sets Result.type from the exit code.
 * On failure it reads one line of stderr. doRename delegates to doMv. doLS and doDU first drain
 * stdout through readAll so the text can be returned.
 */
package iapp.eric.utils.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LinuxShell {
    /**
     * Every command goes through this Runtime's exec; it is fixed at construction.
     */
    public final Runtime mShell;
    
    public LinuxShell(Runtime r){
        mShell = r;
    }
    
    /**
     * Same result rule in every method. A non-zero exit gives FAILURE with the first stderr line
     * as data, which is null if stderr is empty. Exit 0 gives SUCCESS with null data, but for
     * doLS and doDU with their output.
     */
    public Result doDelete(String absPath) throws IOException, InterruptedException{
        // Passing an argument array makes Runtime.exec start rm directly without a shell: absPath
        // stays one argument even with spaces in it, and wildcards are not expanded.
        final String[] cmds = {"rm", "-r", absPath};
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        Result result = new Result();
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            // stderr is read only after the process has exited, and only its first line is kept;
            // any further lines are dropped.
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    public Result doRename(String absOldPath, String absNewPath) throws IOException, InterruptedException{
        // Runs plain mv, so if absNewPath is an existing directory the entry is moved into it.
        return doMv(absOldPath, absNewPath);
    }
    
    public Result doCopy(String absSrcPath, String absDstDir) throws IOException, InterruptedException{
        // The -r flag lets directories be copied with their contents; absDstDir is the target as
        // cp sees it.
        final String[] cmds = {"cp", "-r", absSrcPath, absDstDir};
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        Result result = new Result();
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    public Result doMv(String absSrcPath, String absDstDir) throws IOException, InterruptedException{
        final String[] cmds = {"mv", absSrcPath, absDstDir};
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    public Result doLn(String absSrcPath, String absDstPath) throws IOException, InterruptedException{
        // Creates a symbolic link at absDstPath whose target text is absSrcPath exactly as given.
        final String[] cmds = {"ln", "-s", absSrcPath, absDstPath};
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        Result result = new Result();
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    /**
     * On success data holds what ls prints. The same holds for doDU with what du prints.
     */
    public Result doLS(String absPath) throws IOException, InterruptedException{
        final String[] cmds = {"ls", "-l", absPath};
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        // Read before waitFor, so that a long output cannot block the process.
        String output = readAll(process);
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            // The lines of ls output are rejoined with '\n', so the returned text ends with a
            // newline when there was any output.
            result.data = output;
        }
        
        return result;
    }
    
    public Result doDU(String absPath) throws IOException, InterruptedException{
        // With -s, du prints one summary line for absPath.
        final String[] cmds = {"du", "-s", absPath};
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        // Read before waitFor, so that a long output cannot block the process.
        String output = readAll(process);
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = output;
        }
        
        return result;
    }
    
    public Result doCreateFile(String absPath) throws IOException, InterruptedException{
        // touch also succeeds on an existing file and only updates its timestamps, so an existing
        // path still gives SUCCESS.
        final String[] cmds = {"touch", absPath};
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    public Result doCreateDir(String absPath) throws IOException, InterruptedException{
        // Without -p, mkdir fails when the parent is missing or the path already exists, and that
        // error line becomes data.
        final String[] cmds = {"mkdir", absPath};
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    //返回命令执行结果
    public Result doCommand(String[] cmds) throws IOException, InterruptedException{
        Result result = new Result();
        Process process = mShell.exec(cmds);
        BufferedReader br = null;
        
        //判断命令执行结果
        if(process.waitFor() != 0){
            result.type = Result.TYPE.FAILURE;
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            result.data = br.readLine();
        }
        else{
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }
        
        return result;
    }
    
    /**
     * Reads stdout with the platform charset until the process closes it. Each line gets a '\n'
     * appended, so "\r\n" endings come back as "\n".
     */
    private static String readAll(Process process) throws IOException{
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder sb = new StringBuilder();
        for(String line; (line = br.readLine()) != null; )
            sb.append(line).append('\n');
        return sb.toString();
    }
}
