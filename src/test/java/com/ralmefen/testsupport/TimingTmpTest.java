package com.ralmefen.testsupport;
import org.junit.Test;
import org.junit.runner.RunWith;
@RunWith(AppTestRunner.class)
public class TimingTmpTest {
    @Test public void a() { System.out.println("T a " + System.currentTimeMillis()); AppRun.launch(); System.out.println("T a end " + System.currentTimeMillis()); }
    @Test public void b() { System.out.println("T b " + System.currentTimeMillis()); AppRun.launch(); System.out.println("T b end " + System.currentTimeMillis()); }
    @Test public void c() { System.out.println("T c " + System.currentTimeMillis()); AppRun.launch(); System.out.println("T c end " + System.currentTimeMillis()); }
    @Test public void d() { System.out.println("T d " + System.currentTimeMillis()); AppRun.launch(); System.out.println("T d end " + System.currentTimeMillis()); }
}
